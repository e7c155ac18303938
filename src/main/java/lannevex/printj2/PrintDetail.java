/*
 * Renders the printed detail report page by page through the print method. The constructor splits
 * the input into an info part and a flat table of six-field rows. Each print call draws a header,
 * then on page 1 optionally an address block and a price grid, then the table frame and the rows
 * belonging to that page, with a notice box on the last page. Two static flags shared by every
 * instance choose the page-1 blocks, and these set how many rows page 1 holds and so where each
 * later page starts in the row array. setDetailAddress must be called before printing when the
 * address flag is on, and numPages defaults to 0, in which case no page counts as the last.
 */
package lannevex.printj2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.StringTokenizer;

import lannevex.PSEnvironment;
import lannevex.PSO;

public class PrintDetail extends PrintableObject {

        /**
         * Row capacities per page: page 1 holds 34 rows with address and info blocks, 49 with info
         * only, 58 with address only, and 76 (the local default in print) with neither; later
         * pages hold 87. LAST_PAGE_OFFSET takes 6 rows away where the notice box sits. This
         * matches the 45 units cut from the table height, since 6 rows × 8 = 48.
         */
        public static final int MAX_ITEMS_ADDRESS_INFO = 34;
        public static final int MAX_ITEMS_INFO = 49;
        public static final int MAX_ITEMS_ADDRESS = 58;
        public static final int MAX_ITEMS_DEFAULT = 87;
        public static final int LAST_PAGE_OFFSET = 6;
        
        /**
         * Static, so a choice applies to every PrintDetail until changed; print reads both flags
         * on every page to rebuild the page-1 row count.
         */
        private static boolean flgDruckDetailAdresse = false;
        private static boolean flgDruckDetailInfo = false;
        
	private String pageData;
	/**
	 * Table cells in row order, six per row; cell m of row l sits at index l * 6 + m.
	 */
	private String[] splitData;
        /**
         * '|'-separated address record read token by token on page 1; it is tokenized without a
         * null check whenever the address flag is on.
         */
        private String detailAddress;
        private String detailInfo;
        /**
         * 1-based number of the last page; at 0 no page matches, so the shortened last page, its
         * row reduction and the notice box never apply.
         */
        private int numPages;
	/**
	 * Konstruktor PrintDetail
	 *
	 * @param data  Detailinfos und Tabellendaten, getrennt durch "+"
	 **/
	public PrintDetail(String data) {
		pageData = data;
		
                // Only the first two '+' parts are used: the first becomes the info record, the
                // second the table cells. Input with no second part makes nextToken throw
                // NoSuchElementException. Example: "a|b+1|2|3|" gives detailInfo "a|b" and the
                // table text "1|2|3" after the trailing '|' is cut.
                StringTokenizer t = new StringTokenizer(pageData, "+");
                detailInfo = t.nextToken();
                
                String dataToken = t.nextToken();
                if (dataToken.endsWith("|")) {
                    dataToken = dataToken.substring(0, dataToken.length() - 1);
                }
                
                splitData = PSEnvironment.tokenStringToStringArray(dataToken, "|");
	}

       /**
        * Besides storing the flag, forwards it as "1" or "0" with message 282 through PSO.cc.
        */
       public static void setDruckDetailInfo(boolean flag) {
           flgDruckDetailInfo = flag;
           if (flag)
                    PSO.cc.SendMessage(282, "1");
            else
                PSO.cc.SendMessage(282, "0");
       }
       
       public static boolean getDruckDetailInfo() {
           return flgDruckDetailInfo;
       }
       
       public static void setDruckDetailAddress(boolean flag) {
           flgDruckDetailAdresse = flag;
       }
       
       public static boolean getDruckDetailAddress() {
           return flgDruckDetailAdresse;
       }
       
       public void setDetailAddress(String data) {
           detailAddress = data;
       }
       
       public void setNumPages(int pages) {
           numPages = pages;
       }
       
	/**
	 * Methode print <BR>
	 * <BR>
	 *
	 * @param g der darzustellende Grafik
	 * @param pf das PageFormat
	 * @param actPage die aktuelle Seite
	 *
	 * @return PAGE_EXISTS
	 **/
	@Override
	public int print(Graphics g, PageFormat pf, int actPage) throws
		PrinterException {
		
                String Infovalue = "";
                String Tablevalue = "";
                
                String NON_EA_AREA = "Regio Direkt";
                
                // Vertical cursor: 77 at the top of page 1. It moves to 170 below an address
                // block, shifts by 30 and then 233 around the info grid, or by 15 after the
                // product lines; later pages reset it to 52.
                int ywert = 77;
		// Bottom of the table on middle pages; page 1 and the last page stop 45 higher, and the
		// page number is drawn 8 below it.
		int maxywert = 766;
                
                // Right edge and bottom of the A/B grid; deep drops to 128 when postwurfan is 4,
                // where the rule at 140 is not drawn.
                int maxlength = 440;
                int deep = 140;
                
                // Page-1 row count before any block is chosen; the address and info branches
                // overwrite it.
                int FirstPageEntries = 76;
                int MaxPageEntries = PrintDetail.MAX_ITEMS_DEFAULT;
                 
                 /* wenn es sich NICHT um Sendungsmengen "ohne Einkauf Aktuell" handelt */
                int OffsetAufzahlung = 0;
                int OffsetAdress = 0;
                int xpos = 290;
                	// OffsetAufzahlung adds one 12-unit row for the surcharge line, which the info
                	// grid prints unless postwurfan is 2 or 4; every grid row below it moves down
                	// by this amount.
                	if (PSO.mainpanel.AE.postwurfan != 2 &&
                            PSO.mainpanel.AE.postwurfan != 4) {
                            OffsetAufzahlung = 12;
                        }
                 
		int w;
                String tmp;
                String date;
		// The print system passes a 0-based page index; from here actPage is 1-based, so it
		// compares directly with numPages.
		actPage++;
		// All later coordinates are relative to a 20,20 margin.
		g.translate(20, 20);
		g.setColor(Color.black);
		/* das Postlogo */
		drawImage(360, 5, 160, 40, "images/dpost256.bmp", g);
		g.setFont(Arial8n);
		g.drawString(getPrintDate(), 20, 20); // Druck Datum

		g.setFont(Arial12n);
                g.drawString("POSTAKTUELL MANAGER", 20, 40); // Ueberschrift
		w = getFontWidth("POSTAKTUELL MANAGER", g);
		g.drawLine(20, 42, w + 20, 42);
                
                Tablevalue = pageData;
		
                
                if (flgDruckDetailAdresse && actPage == 1) {
                    // Address record as read here: salutation code, a first line, two tokens
                    // joined on one line, a street line, two tokens joined for postcode and town,
                    // sender, phone, date, one token appended after the date, and a user name when
                    // the info flag is set. A shorter record throws NoSuchElementException.
                    StringTokenizer t = new StringTokenizer(detailAddress, "|");
                    
                    String anrede;
                    // Codes 0 and 1 give a salutation line; 2 and any other value print none.
                    switch (PSEnvironment.getIntValue(t.nextToken())) {
                        case 0: anrede = "Herrn";
                        break;
                        
                        case 1: anrede = "Frau";
                        break;
                        
                        case 2: anrede = "";
                        break;
                        
                        default: anrede = "";
                        break;
                    }
                        
                    // Lines stack 12 units apart starting at ywert + 12, and an empty line leaves
                    // no gap. Example: with a blank first token the salutation lands at 89 instead
                    // of 101.
                    OffsetAdress = 12;
                    // Name, anrede
                    tmp = t.nextToken().trim();
                    
                    if (tmp.trim().length() > 0) {
                        g.drawString(tmp, 20, ywert + OffsetAdress);
                        OffsetAdress += 12;
                    }
                    
                    if (anrede.trim().length() > 0) {
                        g.drawString(anrede, 20, ywert + OffsetAdress);
                        OffsetAdress += 12;
                    }
                    
                    // Vorname Nachname
                    tmp = t.nextToken().trim() + " " + t.nextToken().trim();
                    if (tmp.trim().length() > 0) {
                        g.drawString(tmp, 20, ywert + OffsetAdress);
                        OffsetAdress += 12;
                    }
                    
                    // Strasse
                    tmp = t.nextToken().trim();
                    if (tmp.trim().length() > 0) {
                        g.drawString(tmp, 20, ywert + OffsetAdress);
                        OffsetAdress += 12;
                    }

                    // PLZ Ort
                    tmp = t.nextToken().trim() + " " + t.nextToken().trim();
                    if (tmp.trim().length() > 0) {
                        g.drawString(tmp, 20, ywert + OffsetAdress);
                        OffsetAdress += 12;
                    }
                   
                    // Abs.:
                    tmp = t.nextToken().trim();
                    // The sender is fitted to 190 units by setRightFontSize and drawn twice: in
                    // the right column at ywert + 24, and at ywert - 10 with an "Abs.:" prefix in
                    // Arial8n.
                    tmp = setRightFontSize(g, tmp, 190, 1);
                    g.drawString(tmp, 360, ywert + 24);
                    
                    g.setFont(Arial8n);
                    g.drawString("Abs.: " + tmp, 20, ywert - 10);
                    // Arial12n is restored for the phone and date lines that follow.
                    g.setFont(Arial12n);
                    
                    // Tel.:
                    tmp = t.nextToken().trim();
                    g.drawString("Tel.: " + tmp, 360, ywert + 36);
                    
                    // Datum
                    tmp = t.nextToken().trim();
                    date = tmp;
                    g.drawString(date + ", " + t.nextToken(), 360, ywert + 60);
                    
                    
                    // The user name is the last address token and is only read when the info block
                    // follows.
                    if (flgDruckDetailInfo) {
                        g.setFont(Arial10n);
                        g.drawString("Mit freundlichen Grüßen", 20, 200);

                        // User Name
                        tmp = t.nextToken().trim();
                        g.drawString(tmp, 20, 215);
                    }
                    
                    // Below the address block the body starts at 170, and page 1 keeps room for 58
                    // table rows.
                    ywert = 170;
                    FirstPageEntries = PrintDetail.MAX_ITEMS_ADDRESS;
                }
                
		if (flgDruckDetailInfo && actPage == 1) {
			Infovalue = detailInfo;
                        
                        if (flgDruckDetailAdresse) {
			g.drawLine(0, ywert + 50, 15, ywert + 50);
                        
                            // The address record is read again from its start. Here the two tokens
                            // after the code are skipped, and the third, the second half of the
                            // joined pair above, is the name after the greeting.
                            StringTokenizer t = new StringTokenizer(detailAddress, "|");

                            String anrede;
                            boolean allgemein = false;
                            switch (PSEnvironment.getIntValue(t.nextToken())) {
                                case 0: anrede = "Sehr geehrter Herr ";
                                break;

                                case 1: anrede = "Sehr geehrte Frau ";
                                break;

                                // Code 2 uses a general greeting without a name, so no name token
                                // is read.
                                case 2: anrede = "Sehr geehrte Damen und Herren";
                                    allgemein = true;
                                break;

                                default: anrede = "";
                                break;
                            }
                            
                            // Name, anrede
                            tmp = t.nextToken().trim();
                            // Titel
                            tmp = t.nextToken().trim();
                            // Namen
                            if (!allgemein)
                                tmp = anrede + t.nextToken().trim() + ",";
                            else {
                                tmp = anrede + ",";
                            }
                            
                            g.setFont(Arial10n);
                            
                            g.drawString(tmp, 20, ywert);
                            g.drawString("beigefügt die gewünschten Informationen zum Angebot.", 20, ywert + 15);
                        } else {
                            g.setFont(Arial10n);
                            g.drawString("Informationen zum Angebot:", 20, ywert + 15);
                        
                        }
                        
                        // With a greeting drawn, the grid moves 30 down, e.g. from 170 to 200, so
                        // "Versand von" lands at 233.
                        if (flgDruckDetailAdresse) ywert += 30;
                        
                        // Info record order: currency flag, product target, single weight, three
                        // 7-token rows, surcharge tokens, two 7-token rows, eight tokens for the
                        // "nachrichtl." line, then up to four trailing values. Unguarded reads
                        // throw NoSuchElementException if the record runs short; only the reads
                        // guarded by hasMoreTokens tolerate a missing value.
                        StringTokenizer tinfo = new StringTokenizer(Infovalue, "|");
                        tinfo.countTokens();
                        
                        // A value of 1 makes PrintInfo append a euro sign to amounts; if
                        // getIntValue throws NumberFormatException, the flag stays 0.
                        int Währung = 0;
                        try {
                             if (tinfo.hasMoreTokens()) {
                                 Währung = PSEnvironment.getIntValue(tinfo.nextToken());
                                 }
                        } catch (NumberFormatException ex) {
                            Währung = 0;
                        }

			// When postwurfan is 4 the target token is still consumed, so the following fields
			// keep their positions.
			if (PSO.mainpanel.AE.postwurfan != 4) {
                            String actProduct = "POSTAKTUELL";
				g.drawString("Versand von " + actProduct + " an:", 20, ywert + 
						33);
				if (tinfo.hasMoreTokens())
					g.drawString(tinfo.nextToken(), xpos, ywert + 33);
			} else {
                            if (tinfo.hasMoreTokens())
                                    tinfo.nextToken(); /* Token ueberspringen */
                        }

			g.drawString("Einzelgewicht in Gramm:", 20, ywert + 42);
			if (tinfo.hasMoreTokens())
				g.drawString(tinfo.nextToken(), xpos, ywert + 42);

			// The "Gesamt" column spans x 125 to 215; PrintInfo right-aligns its first value at
			// 212 inside it.
			g.drawString("Gesamt", 150, ywert + 60); // Detail Infos
			g.drawLine(125, ywert + 48, 215, ywert + 48);
			g.drawLine(125, ywert + 66, 215, ywert + 66);

			g.drawString("Nettoentgelt / 1000*:", 20, ywert + 78);
			// Java evaluates the concatenated nextToken calls left to right, so the seven tokens
			// reach PrintInfo in record order.
			PrintInfo(g, 1, ywert + 78, tinfo.nextToken() + "|"
				+ tinfo.nextToken() + "|" + tinfo.nextToken() + "|"
				+ tinfo.nextToken() + "|" + tinfo.nextToken() + "|"
				+ tinfo.nextToken() + "|" + tinfo.nextToken(), Währung);
			g.drawLine(125, ywert + 80, 215, ywert + 80);

			g.drawString("Stückzahl:", 20, ywert + 90);
			PrintInfo(g, 2, ywert + 90, tinfo.nextToken() + "|"
				+ tinfo.nextToken() + "|" + tinfo.nextToken() + "|"
				+ tinfo.nextToken() + "|" + tinfo.nextToken() + "|"
				+ tinfo.nextToken() + "|" + tinfo.nextToken(), Währung);
			g.drawLine(125, ywert + 92, 215, ywert + 92);

			g.drawString("Nettoentgelt**:", 20, ywert + 102);

			PrintInfo(g, 3, ywert + 102, tinfo.nextToken() + "|"
				+ tinfo.nextToken() + "|" + tinfo.nextToken() + "|"
				+ tinfo.nextToken() + "|" + tinfo.nextToken() + "|"
				+ tinfo.nextToken() + "|" + tinfo.nextToken(), Währung);
			g.drawLine(125, ywert + 104, 215, ywert + 104);

			g.drawLine(125, ywert + 116, 215, ywert + 116);
			// The surcharge row takes three tokens, padded with blank fields so PrintInfo can read
			// its fixed slots. In modes 2 and 4 a single token is consumed and no row is drawn.
			if (PSO.mainpanel.AE.postwurfan != 2 &&
                            PSO.mainpanel.AE.postwurfan != 4) {
				g.drawString("Aufschlag / Aufzahlung:", 20, ywert + 114);
				PrintInfo(g, 4, ywert + 114, tinfo.nextToken() + "| "
					+ tinfo.nextToken() + "| " + tinfo.nextToken() + 
						"| | | | ", Währung);
			}
			else {
                            tinfo.nextToken(); /* Token ueberspringen */
                        }
			
                        // The VAT rate in the label comes from PSEnvironment.getMwstValue, not
                        // from the record.
                        String mwst = PSEnvironment.getMwstValue() + "%";
			g.drawString("zzgl. " + mwst + " MWSt.:", 20, ywert + 114
				+ OffsetAufzahlung);
			PrintInfo(g, 5, ywert + 114 + OffsetAufzahlung, tinfo.nextToken()
				+ "|" + tinfo.nextToken() + "|" + tinfo.nextToken() + 
					"|" + tinfo.nextToken() + "|" + tinfo.nextToken() 
					+ "|" + tinfo.nextToken() + "|" + tinfo.nextToken(), 
                                        Währung);
			g.drawLine(125, ywert + 116 + OffsetAufzahlung, 215, ywert + 
				116 + OffsetAufzahlung);
			g.drawString("Bruttoentgelt:", 20, ywert + 126
				+ OffsetAufzahlung);
			PrintInfo(g, 6, ywert + 126 + OffsetAufzahlung, tinfo.nextToken()
				+ "|" + tinfo.nextToken() + "|" + tinfo.nextToken() + 
					"|" + tinfo.nextToken() + "|" + tinfo.nextToken() 
					+ "|" + tinfo.nextToken() + "|" + tinfo.nextToken(), 
                                        Währung);
			g.drawLine(125, ywert + 128 + OffsetAufzahlung, 215, ywert + 
				128 + OffsetAufzahlung);

			// The side rules of the Gesamt column run down to the gross row, which sits lower by
			// OffsetAufzahlung when the surcharge row is present.
			g.drawLine(125, ywert + 48, 125, ywert + 128 + OffsetAufzahlung); 
			g.drawLine(215, ywert + 48, 215, ywert + 128 + OffsetAufzahlung); 

			// The total comes from the next token, or from the one after when that is blank. Three
			// value/percent pairs follow: values right-aligned at 187, 302 and 412, with percents
			// centred at 202, 317 and 427.
			g.drawString("nachrichtl.", 20, ywert + 163);
			if (PSO.mainpanel.AE.postwurfan != 2) {
				g.drawString("Werbeverweigerer:", 20, ywert + 173);
			}
			else {
				g.drawString("Mitbenutzer:", 25, ywert + 173);
			}
			tmp = tinfo.nextToken();
			if (tmp.trim().length() == 0) {
				tmp = tinfo.nextToken();
			}
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 187 - w, ywert + 168);
			tmp = tinfo.nextToken();
			if (tmp.trim().length() > 0) {
				w = getFontWidth(tmp + "%", g);
				g.drawString(tmp + "%", 202 - w / 2, ywert + 168);
			}
			tmp = tinfo.nextToken();
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 302 - w, ywert + 168);

			tmp = tinfo.nextToken();
			if (tmp.trim().length() > 0) {
				w = getFontWidth(tmp + "%", g);
				g.drawString(tmp + "%", 317 - w / 2, ywert + 168);
			}

			tmp = tinfo.nextToken();
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 412 - w, ywert + 168);

                        tmp = tinfo.nextToken();
			if (tmp.trim().length() > 0) {
				w = getFontWidth(tmp + "%", g);
				g.drawString(tmp + "%", 427 - w / 2, ywert + 168);
			}
			// Two more tokens are read and not drawn, keeping the trailing fields at their
			// positions.
			tmp = tinfo.nextToken();
			w = getFontWidth(tmp, g);
			tmp = tinfo.nextToken();

			g.drawLine(125, ywert + 158, 215, ywert + 158);
			g.drawLine(125, ywert + 170, 215, ywert + 170);
			g.drawLine(125, ywert + 158, 125, ywert + 170); 
			g.drawLine(190, ywert + 158, 190, ywert + 170);
			g.drawLine(215, ywert + 158, 215, ywert + 170);

			g.drawString("Anzahl der Verteilstellen:", 20, ywert + 188);
			if (tinfo.hasMoreTokens())
				g.drawString(tinfo.nextToken(), xpos, ywert + 188);

			g.drawString("Stück je Verpackungseinheit:", 20, ywert + 198);
			if (tinfo.hasMoreTokens())
				g.drawString(tinfo.nextToken(), xpos, ywert + 198);

			g.drawString("Berechnete Stückzahl der Gebinde:", 20, ywert + 208);
			if (tinfo.hasMoreTokens())
				g.drawString(tinfo.nextToken(), xpos, ywert + 208);

			if (PSO.mainpanel.AE.postwurfan != 4) {
				g.drawString("Einlieferungsdatum:", 20, ywert + 218);
				if (tinfo.hasMoreTokens())
					g.drawString(tinfo.nextToken(), xpos, ywert + 218);
			}
			else {
				// In mode 4 the delivery date token is consumed, and a note on what the counts
				// above refer to is drawn in its place.
				if (tinfo.hasMoreTokens())
					tmp = tinfo.nextToken();
				g.drawString("(Angaben zu Verteilstellen und Gebinden bezogen auf"
					+ " Sendungsmengen " + "\"" + NON_EA_AREA + "\")", 25, ywert + 218);
			}

			// The A/B grid right of Gesamt is drawn for every mode except 2. Mode 4 relabels its
			// two column headers and ends its rules at 128 instead of 140.
			if (PSO.mainpanel.AE.postwurfan != 2) {
				if (PSO.mainpanel.AE.postwurfan == 4) {
                                    deep = 128;
                                    maxlength = 440;
                                    g.drawString("Einkauf Aktuell", 240, ywert + 60);
                                    g.drawString(NON_EA_AREA, 355, ywert + 60);
                                }
				else {
					g.drawString("A-Kerngebiete", 233, ywert + 60);	
					g.drawString("B-Randgebiete", 343, ywert + 60);	
				}
				g.drawLine(220, ywert + 48, maxlength, ywert + 48);
				g.drawLine(220, ywert + 66, maxlength, ywert + 66);
				g.drawLine(220, ywert + 80, maxlength, ywert + 80);
				g.drawLine(220, ywert + 92, maxlength, ywert + 92);
				g.drawLine(220, ywert + 104, maxlength, ywert + 104);
				g.drawLine(220, ywert + 116, maxlength, ywert + 116);
				g.drawLine(220, ywert + 128, maxlength, ywert + 128);
				g.drawLine(220, ywert + 48, 220, ywert + deep);
				g.drawLine(305, ywert + 66, 305, ywert + deep);
				g.drawLine(330, ywert + 48, 330, ywert + deep);
				g.drawLine(415, ywert + 66, 415, ywert + deep);
				g.drawLine(440, ywert + 48, 440, ywert + deep);
                                
				g.drawLine(220, ywert + 158, maxlength, ywert + 158);
				g.drawLine(220, ywert + 170, maxlength, ywert + 170);
				g.drawLine(220, ywert + 158, 220, ywert + 170);
				g.drawLine(305, ywert + 158, 305, ywert + 170);
				g.drawLine(330, ywert + 158, 330, ywert + 170);
				g.drawLine(415, ywert + 158, 415, ywert + 170);
				g.drawLine(440, ywert + 158, 440, ywert + 170);
                                
				if (PSO.mainpanel.AE.postwurfan != 4) {
					g.drawLine(220, ywert + 140, maxlength, ywert + 140);
				}
			}
			// Moves the cursor past the grid, e.g. 77 + 233 = 310 with info only, or 200 + 233 =
			// 433 with an address.
			ywert += 233;
                        FirstPageEntries = flgDruckDetailAdresse ? PrintDetail.MAX_ITEMS_ADDRESS_INFO : PrintDetail.MAX_ITEMS_INFO;
		}
		else if (!flgDruckDetailInfo && actPage == 1) {
			g.setFont(Arial10n);
			g.drawString("Basisprodukt:", 25, ywert - 15);
			g.drawString("POSTAKTUELL", 25 + getFontWidth("Basisprodukt:", g) +10, 
				ywert - 15);
			g.drawString("Variante:", 25, ywert);
			StringTokenizer tmain = new StringTokenizer(pageData, "+");
			if (tmain.hasMoreTokens())
				g.drawString(tmain.nextToken(), 25 + getFontWidth("Basisprodukt:", g) 
					+ 10, ywert);
			if (tmain.hasMoreTokens())
				Tablevalue = tmain.nextToken();
			ywert += 15;
		}
		
                
                    StringTokenizer t = new StringTokenizer(Tablevalue, "|");
                    int tmax = (t.countTokens() / 6) - FirstPageEntries;

                    // Later pages start the table at 52, just below the title underline drawn at
                    // 42.
                    if (actPage != 1) {
                        drawImage(360, 5, 160, 40, "images/dpost256.bmp", g);
                        ywert = 52;
                    }
                    g.setFont(Arial10n);

                    // Middle pages run the table to 766. Page 1 and the last page stop it at 721,
                    // and the last page also gets the notice box from 726 to 766.
                    if (numPages != (actPage) && actPage > 1) {
                            PrintTable(g, ywert, maxywert);
                    }
                    else {
                            PrintTable(g, ywert, maxywert - 45);
                            if (numPages == actPage) {
                                PrintFooter(g, maxywert);
                            }

                    }
                    g.setFont(Arial8n);
                
                // Rows are 8 units apart and start 20 below ywert, past the 12-unit header band.
                // Page 1 walks FirstPageEntries rows from cell 0, and the inner bound skips cells
                // past the array end.
                if (actPage == 1) {
                    for (int l = 0; l < FirstPageEntries; l++) {
                        for (int m = 0; m < 6 && (m + l * 6) < splitData.length; m++) {
                            PrintData(g, m, ywert + 20, splitData[m + l * 6].trim());
                        }
                        ywert = ywert + 8;
                    }
                } else {
                    // FirstPageEntries is local and resets to 76 on each call, so later pages
                    // rebuild page 1's capacity from the flags to know how many rows came before;
                    // with neither flag set, 76 stays.
                    if (flgDruckDetailAdresse && !flgDruckDetailInfo) {
                        FirstPageEntries = PrintDetail.MAX_ITEMS_ADDRESS;
                    } else if (flgDruckDetailAdresse && flgDruckDetailInfo) {
                        FirstPageEntries = PrintDetail.MAX_ITEMS_ADDRESS_INFO;
                    } else if (!flgDruckDetailAdresse && flgDruckDetailInfo) {
                        FirstPageEntries = PrintDetail.MAX_ITEMS_INFO;
                    }
                
                    int arrayOffset;
                    
                    // Example with the info flag only: page 2 starts at cell 49 * 6 = 294, page 3
                    // at (49 + 87) * 6 = 816, and page 4 at (49 + 174) * 6 = 1338.
                    if (actPage == 2) {
                        arrayOffset = FirstPageEntries * 6;
                    } else {
                        arrayOffset = (FirstPageEntries + (PrintDetail.MAX_ITEMS_DEFAULT * (actPage - 2))) * 6;
                    }
                    
                    // The last page holds 81 rows to leave room for the notice box. If its
                    // computed start is already past the data, the start steps back 36 cells (6
                    // rows).
                    if (actPage == numPages) {
                        MaxPageEntries = MaxPageEntries - PrintDetail.LAST_PAGE_OFFSET;
                        if (arrayOffset >= splitData.length) {
                            arrayOffset = arrayOffset - (PrintDetail.LAST_PAGE_OFFSET * 6);
                        }
                    } else if (((MaxPageEntries + FirstPageEntries) * 6) >= splitData.length) {
                        MaxPageEntries = MaxPageEntries - PrintDetail.LAST_PAGE_OFFSET;
                    }
                
                    // Both loops stop at the array end, so a short final page prints fewer rows.
                    for (int k = 0; k < MaxPageEntries && (k + arrayOffset) < splitData.length; k++) {
                        for (int n = 0; n < 6 && (n + arrayOffset + (k * 6)) < splitData.length; n++) {
                            PrintData(g, n, ywert + 20, splitData[n + arrayOffset + k * 6].trim());
                        }
                        ywert = ywert + 8;
                    }
                }
                    
                    
		// The page number is centred on x 276, 8 below the table bottom. The footnotes explaining
		// the * and ** labels appear only under the page-1 info grid.
		g.setFont(Arial6);
		tmp = "- " + String.valueOf(actPage) + " -";
		w = getFontWidth(tmp, g);
		g.drawString(tmp, 276 - w / 2, maxywert + 8);
		if (actPage == 1 && flgDruckDetailInfo) {
			g.drawString("*ggf. inkl. Aufzahlung", 7, maxywert + 8);
			g.drawString("**ggf. inkl. Zusatzleistung Abholentgelt", 7, maxywert + 
				16);
		}
		
		// The Graphics is disposed before returning, so it cannot be drawn on afterwards.
		// PAGE_EXISTS is returned for every index.
		g.dispose();
		return PAGE_EXISTS;
	}

	/**
	 * Draws one grid row from a '|'-joined string. Rows 1 to 4 fill total, A value, A percent, B
	 * value and B percent at x 212, 302, 317, 412 and 427; rows 5 and 6 fill only the total. With
	 * AWährung 1 a euro sign is appended to non-blank values except in row 2. Row 4 reads no A
	 * percent and hides the B percent, so it consumes four tokens.
	 */
	private void PrintInfo(Graphics g, int zeile, int y, String data, int AWährung) {
		String tmp;
		int w = 0;
		StringTokenizer tprintinfo = new StringTokenizer(data, "|");

		tmp = tprintinfo.nextToken();

		if (zeile < 7) {
                    if (AWährung == 1 && zeile != 2 && tmp.trim().length() > 0) {
                        tmp = tmp + " \u20ac";
                    }
                    
                    w = getFontWidth(tmp, g);
                    g.drawString(tmp, 212 - w, y);

                    // Row 1 gets an "ø" at x 135 unless PSO.Modus is 4 or the total text, after
                    // any euro sign, equals "/".
                    if (zeile == 1 && PSO.Modus != 4) {
                         if (!tmp.equals("/"))
                               g.drawString("ø", 135, y);
                    }

                    if (zeile < 5) {
                        tmp = tprintinfo.nextToken();
                        if (AWährung == 1 && zeile != 2 && tmp.trim().length() > 0) {
                            tmp = tmp + " \u20ac";
                        }
                        
                        w = getFontWidth(tmp, g);
                        g.drawString(tmp, 302 - w, y);

                        if (zeile != 4) {
                            tmp = tprintinfo.nextToken();
                            if (tmp.trim().length() > 0) {
                                w = getFontWidth(tmp + "%", g);
                                g.drawString(tmp + "%", 317 - w / 2, y);
                            }
                        }
                        tmp = tprintinfo.nextToken();
                        if (AWährung == 1 && zeile != 2 && tmp.trim().length() > 0) {
                            tmp = tmp + " \u20ac";
                        }
                        
                        w = getFontWidth(tmp, g);
                        g.drawString(tmp, 412 - w, y);
                        tmp = tprintinfo.nextToken();
                        if (tmp.trim().length() > 0 && zeile != 4) 
                        {
                            w = getFontWidth(tmp + "%", g);
                            g.drawString(tmp + "%", 427 - w / 2, y);
                        }
                    }
		}

	}

	/**
	 * Places one table cell by column index. Column 0 is right-aligned at 67, 1 and 2 start at 73
	 * and 173 with shrinking, and 3 is right-aligned at 387 (414 in mode 4). Column 4 is centred
	 * at 403 and hidden in mode 4, and column 5 starts at 422.
	 */
	private void PrintData(Graphics g, int spalte, int y, String data) {
		int i = 0;
                
		/* ermittle Stringbreite */
		int w = getFontWidth(data, g);
		switch (spalte) {
			case 0:
				g.drawString(data, 67 - w, y);
				break;
			case 1:
				/* verkleinere String bis Breite passt */
				while (w > 94 && i <= 2) {
					switch (i) {
						case 0:
							g.setFont(Arial7);
							break;
						case 1:
							g.setFont(Arial6n);
							break;
						case 2:// nur noch erste 25 Zeichen anzeigen
							data = data.substring(0, Math.min(25, data.length()));
							break;
					}
					w = getFontWidth(data, g);
					i = i + 1;
				}
				g.drawString(data, 73, y);
				// Restoring Arial8n keeps the shrink from carrying into the next cell.
				g.setFont(Arial8n);
				break;
			case 2:
				/* verkleinere String bis Breite passt */
				while (w > 144 && i <= 2) {
					switch (i) {
						case 0:
							g.setFont(Arial7);
							break;
						case 1:
							g.setFont(Arial6n);
							break;
						case 2:// nur noch erste 40 Zeichen anzeigen
							data = data.substring(0, Math.min(40, data.length()));
							break;
					}
					w = getFontWidth(data, g);
					i = i + 1;
				}
				g.drawString(data, 173, y);
				g.setFont(Arial8n);
				break;
			case 3:
				if (PSO.mainpanel.AE.postwurfan != 4) {
					g.drawString(data, 387 - w, y);
				}
				else {
					g.drawString(data, 414 - w, y);
				}
                                break;
			case 4:
                                if (PSO.mainpanel.AE.postwurfan != 4) { /* ohne Einkauf Aktuell-> keine Ausgabe*/
                                    g.drawString(data, 403 - w / 2, y);
                                }
                                break;
			case 5:
                        {
                                // setRightFontSize gets a 125-unit limit, the data itself is drawn
                                // unchanged, and Arial8n is set again afterwards.
                                setRightFontSize(g, data, 125, 0);
				g.drawString(data, 422, y);
				g.setFont(Arial8n);
				break;
                        }    
		}
	}

	/**
	 * Draws the table frame from y1 to y2 with a 12-unit header band and column rules at 70, 170,
	 * 320, 390 and 417. PSO.Modus picks the middle labels: 5 shows only "Zustellbezirk", 2 shows
	 * "Ort" and "Straße", and others show "Ort" and "Ortsteil". postwurfan picks the household and
	 * station labels, and in mode 4 the missing 390 rule moves the household label from 355 to
	 * 375.
	 */
	private void PrintTable(Graphics g, int y1, int y2) {
		int w;
		String tmpHH = "";
		String tmpZP = "";
		int pos = 355;
		
		g.drawLine(5, y1, 550, y1);
		g.drawLine(5, y1, 5, y2);
		g.drawLine(550, y1, 550, y2);
		g.drawLine(5, y2, 550, y2);

		g.drawLine(5, y1 + 12, 550, y1 + 12);

		g.drawLine(70, y1, 70, y2);
		g.drawLine(170, y1, 170, y2);
		g.drawLine(320, y1, 320, y2);
		if (PSO.mainpanel.AE.postwurfan != 4) {
			g.drawLine(390, y1, 390, y2);
		}
		g.drawLine(417, y1, 417, y2);

		g.setFont(Arial10n);

		w = 0;
		g.drawString("PLZ", 25, y1 + 10);

		if (PSO.Modus == 5) {
			w = getFontWidth("Zustellbezirk", g);	
			g.drawString("Zustellbezirk", 120 - w / 2, y1 + 10);
		}
		else {
			w = getFontWidth("Ort", g);	
			g.drawString("Ort", 120 - w / 2, y1 + 10);
			if (PSO.Modus == 2) {
				w = getFontWidth("Straße", g);	
				g.drawString("Straße", 245 - w / 2, y1 + 10);
			}
			else {
				w = getFontWidth("Ortsteil", g);	
				g.drawString("Ortsteil", 245 - w / 2, y1 + 10);
			}
		}
		if (PSO.mainpanel.AE.postwurfan != 4) {
			g.drawString("Tarif", 392, y1 + 10);
		}

		// postwurfan values outside 0 to 4 leave both labels empty, and for mode 1 the label
		// depends on PSEnvironment.isDailyMailPlusProductAvailable.
		if (PSO.mainpanel.AE.postwurfan == 1) {
                        tmpHH = PSEnvironment.isDailyMailPlusProductAvailable() ? "Tagespost Plus" : "HH Tagesp.";
			tmpZP = "Zustellstützpunkt";
		}
		else if (PSO.mainpanel.AE.postwurfan == 0) {
			tmpHH = "Alle HH";
			tmpZP = "Zustellstützpunkt";
		}
		else if (PSO.mainpanel.AE.postwurfan == 2) {
			tmpHH = "Postfächer";
			tmpZP = "Abholstützpunkt";
		}
		else if (PSO.mainpanel.AE.postwurfan == 3) {
			tmpHH = "Sämtl. HH";
			tmpZP = "Zustellstützpunkt";
		}
		else if (PSO.mainpanel.AE.postwurfan == 4) {
			tmpHH = "Alle HH";
			tmpZP = "Zustellstützpunkt";
			pos = 375;
		}

		w = getFontWidth(tmpHH, g);
		g.drawString(tmpHH, pos - w / 2, y1 + 10);

		w = getFontWidth(tmpZP, g);
		g.drawString(tmpZP, 483 - w / 2, y1 + 10);

	}

	/**
	 * Draws a 40-unit box ending at foot, with an underlined heading and a one-line notice. print
	 * passes 766, so the box spans 726 to 766, just below the shortened table end at 721.
	 */
	private void PrintFooter(Graphics g, int foot) {
		g.drawLine(5, foot - 40, 550, foot - 40);
		g.drawLine(5, foot - 40, 5, foot);
		g.drawLine(550, foot - 40, 550, foot);
		g.drawLine(5, foot, 550, foot);
		g.setFont(Arial6n);
		g.drawString("Wichtige Information!!!", 7, foot - 32);
		int w = getFontWidth("Wichtige Information!!!", g);
		g.drawLine(7, foot - 30, w + 7, foot - 30);
		g.setFont(Arial6);
		g.drawString("Dieses Angebot ist unverbindlich. Es gelten die jeweils aktuellen Kurse, Tarife und Steuern.", 7, foot - 22);

	}
        

}
