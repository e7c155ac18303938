/*
 * Queues print jobs and renders them one at a time, either on the printer chosen once per session
 * or into PDF files. Callers register a job with a newPrintJob variant, or with newBlankoPrintJob,
 * which jumps the queue, and then feed its pages through addJobData. The head of jobs is the
 * active job, and every call appends printables to that job's Book. Once the Book holds the
 * expected page count, a background thread prints it or writes it as PDF, the job is dropped and
 * setNewJob activates the next one. For a combined PDF, newPdfMultiJob must come first so the
 * following jobs share one Book.
 */
package lannevex.printj2;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.print.PrintService;
import javax.print.attribute.standard.PrinterResolution;

import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.base.progress.ProgressEvent;
import lannevex.base.progress.VolumeProgressDialog;

/** Dies ist eine Klasse zur Spulensteuerung. Sie dient dem synchronen Ausdruck nicht synchroner Druckjobs.
 *  Die angemeldeten Jobs werden nacheinander auf dem Drucker oder als PDF ausgegeben.
 */


public class PSPrintControl 
{
	
	/**
	 * Indexed by job type to name the printer job; there are 14 entries (0 to 13), so types 14 and
	 * above get an empty name.
	 */
	private static String jobNames[] = {"Kassenbeleg", "Auftraggeber", "Verteilstellen", "Zielgebiete", "Aufschriftzettel",
										"Verteilhinweise", "Leitregionen", "Aufschriftzettel Einzeln", "Detail\u00fcbersicht", "Aufschriftzettel Zustellbezirke","Palettenleitzettel", "Kartenausschnitt", "Paletten\u00fcbersicht", "Lesecenter Beleg"};
	private static int printJobType = -1;
	
	/**
	 * Last printable built by addJobData; the commit methods read it to end a palette notification
	 * after output.
	 */
	private PrintableObject p;
	private PageFormat pf;
	/**
	 * Most recently created printer job; each registered job also keeps its own in
	 * PWPrintJob.printJob.
	 */
	private PrinterJob pj;
	/**
	 * Progress dialog for page preparation, or null when none is open.
	 */
	private VolumeProgressDialog progress;
	
	/**
	 * Set through setAdditionalJobData and handed to every PrintDetail page (type 8).
	 */
	private String additionalData;
	
	/**
	 * Queue of registered jobs; index 0 is the active one, and the commit paths remove index 0.
	 */
	private ArrayList<PWPrintJob> jobs;
	@SuppressWarnings("unchecked")
	private Hashtable cachedJobData;
	
	private boolean printToPdf = false;
	private boolean druckEinfach;
	private boolean druckPaletteWithPLZ;
	private boolean openPdf;
	
	/**
	 * Job that receives data in addJobData; set by setNewJob or newBlankoPrintJob, and cleared
	 * after a PDF commit.
	 */
	private PWPrintJob actJob;
	
	/**
	 * Once set, later registrations skip the print dialog and reuse this printer.
	 */
	private PrintService printService = null;

	private PDFPrinterGraphics pdfGraphics;
	
	/**
	 * Number of documents still missing from the combined PDF; counts down as each document
	 * completes.
	 */
	private int docCnt = -1;
	private boolean pdfMultiDoc = false;
	private Book multiDocBook;
	
	/**
	 * One-shot request: when the queue runs empty, setNewJob flips printToPdf and clears this
	 * flag.
	 */
	private boolean resetPdfWhenIdle = false;
	private boolean autoSplitPdf = false;
	/**
	 * Page threshold at which commitPDF splits output into several files when autoSplitPdf is on.
	 */
	private int autoSPlitPageCnt = 500;
	 
	/**
	 * One registered job: its type, expected page count, print mode, printer job and the Book that
	 * collects its pages.
	 */
	public class PWPrintJob
	{
		public int jobType;
		/**
		 * Expected number of pages; the job is committed when its Book reaches this count.
		 */
		public int pageCnt;
		public int printMode;
		public boolean showPrintDlg = false;
		public PrinterJob printJob;
		public Book bk;
		public boolean isPdfMultiDoc = false;
		/**
		 * Counts appended pages in multi-document mode, where the shared Book's size cannot tell
		 * one job's progress.
		 */
		public int pageCntDone = 0;
		
		public PWPrintJob()
		{
			bk = new Book();
		}
		
		/**
		 * Multi-document jobs append into the shared Book instead of their own.
		 */
		public PWPrintJob(Book multiJobBook) {
			isPdfMultiDoc = true;
			bk = multiJobBook;
		}
		
		public PrinterJob getPrintJob()
		{
			return printJob;
		}
		
		
	}
	
	
	
	
	/**
	 * Client properties switch PDF output, opening the PDF and auto-split on only when set to "1".
	 */
	public PSPrintControl()
	{
		// Drucken auf PDF
		if(PSEnvironment.getPSClientProperty("PS.PrintToPDF", "").equals("1")) {
			printToPdf = true;
		}
		// Ausgedruckte PDF nach dem Ausdruck öffnen
		if(PSEnvironment.getPSClientProperty("PS.OpenPDF", "").equals("1")) {
			openPdf = true;
		}
		if(PSEnvironment.getPSClientProperty("PS.AutoSplitPDF", "").equals("1")) {
			autoSplitPdf = true;
		}
		
		// Gespeicherten Drucker suchen
		if(!printToPdf) {
			// Looks up the saved printer by name; if none matches, printService stays null and the
			// first job shows the print dialog. Lookup errors are ignored.
			String defaultPrinter = PSEnvironment.getPSClientProperty("PS.SelectedPrinter","");
			try {
				PrintService[] ps = PrinterJob.lookupPrintServices();
				for (int i = 0; i < ps.length; i++) {
					if(ps[i].getName().equals(defaultPrinter)) {
						printService = ps[i];
						break;
					}
				}
			} catch(Exception e) {
				
			}
		}
		
		
		jobs = new ArrayList<PWPrintJob>();
		cachedJobData = new Hashtable();
			
	}
	
	/** Diese Methode resetet den PrintController
     */		
	
	public void resetPrintCtrl() 
	{
		// Only empties the queue; actJob and the progress dialog keep their state.
		jobs.removeAll(jobs);	
	}
	/** Mit dieser Methode wird ein neuer Druckjob angemeldet. 
     */	
	
	public boolean newPrintJob(int type)
	{
		// Registers a job without a page count: pageCnt stays 0, so completion depends on
		// setPageCount or on a type that computes its own count (6, 8).
		boolean result = false;
		
		if(PSEnvironment.DEBUG) {
			System.out.println("New printJob with type = " + type);
			System.out.println("printToPdf = " + printToPdf);
		}
		
		String docName = "";
		

		
		pj = PrinterJob.getPrinterJob();
		if(type < jobNames.length)
			docName = jobNames[type];
		
				
		pj.setJobName("POSTAKTUELL MANAGER " + docName);
	
		// The dialog appears only when no printer is known and output is not PDF; if it is
		// cancelled, no job is added and false is returned.
		if ((printService == null) && (!printToPdf))
		{
			if (pj.printDialog())
			{
				// Remembering the chosen service makes every later registration skip the dialog.
				printService = pj.getPrintService();
				PWPrintJob newJob = new PWPrintJob();
				newJob.jobType = type;
				newJob.printJob = pj;
				
				jobs.add(newJob);
				result = true;
				     
				 
				
				System.out.println(printService.getName());
				
				// Lists the printer's supported DPI resolutions on the console.
				PrinterResolution supportedResolutions[] = 
					(PrinterResolution[])printService.getSupportedAttributeValues(PrinterResolution.class, null, null);
				if (supportedResolutions != null)
				for (PrinterResolution supportedResolution : supportedResolutions) {
					int[] resolution = supportedResolution.getResolution(PrinterResolution.DPI);
					System.out.println(resolution[0] + "x" + resolution[1]);
				}
			}
		}
		else
		{
			try {
				pj.setPrintService(printService);
				
				System.out.println(printService.getName());
				
				PrinterResolution supportedResolutions[] = 
					(PrinterResolution[])printService.getSupportedAttributeValues(PrinterResolution.class, null, null);
				if (supportedResolutions != null)
				for (PrinterResolution supportedResolution : supportedResolutions) {
					int[] resolution = supportedResolution.getResolution(PrinterResolution.DPI);
					System.out.println(resolution[0] + "x" + resolution[1]);
				}
			} 
			catch (PrinterException e) 
			{

			}
			
			// In multi-document mode the job shares multiDocBook, so its pages land in the
			// combined PDF.
			if (pdfMultiDoc) {
				PWPrintJob newJob = new PWPrintJob(multiDocBook);
				newJob.jobType = type;
				newJob.printJob = pj;
				jobs.add(newJob);
			} else {
				PWPrintJob newJob = new PWPrintJob();
				newJob.jobType = type;
				newJob.printJob = pj;
				jobs.add(newJob);
			}
			
			
			result = true;
			
		}
		
		// Only a job that is alone in the queue becomes active at once; otherwise it waits until
		// earlier jobs are committed and setNewJob reaches it.
		if (jobs.size() == 1)
			setNewJob();
			
		return result;  
	}
	
	public boolean newPrintJob(int type, int pages)
	{
		boolean result = false;
		String docName = "";
		
		if(PSEnvironment.DEBUG) {
			System.out.println("New printJob with type = " + type + ", pages=" + pages);
			System.out.println("printToPdf = " + printToPdf);
		}
	
		// Zero pages registers nothing and returns false.
		if (pages == 0)
			return result;
		
		pj = PrinterJob.getPrinterJob();
		if(type < jobNames.length)
			docName = jobNames[type];
		
		pj.setJobName("Lannevex Online " + docName);
		
		if ((printService == null) && (!printToPdf))
		{
			if (pj.printDialog())
			{
				printService = pj.getPrintService();
				PWPrintJob newJob = new PWPrintJob();
				newJob.pageCnt = pages;
				newJob.jobType = type;
				newJob.printJob = pj;
				
				jobs.add(newJob);
				result = true;
				     
			}
		}
		else
		{
			try 
			{
				pj.setPrintService(printService);
			}
			catch (PrinterException e)
			{
				
			}
			
			if (pdfMultiDoc) {
				PWPrintJob newJob = new PWPrintJob(multiDocBook);
				newJob.pageCnt = pages;
				newJob.printJob = pj;
				newJob.jobType = type;
				jobs.add(newJob);
			} else {
				PWPrintJob newJob = new PWPrintJob();
				newJob.pageCnt = pages;
				newJob.jobType = type;
				newJob.printJob = pj;
				jobs.add(newJob);
			}
				
			
				
			
			result = true;
		}
		
		if (jobs.size() == 1)
			setNewJob();
			
		return result;  
	}
	
	/**
	 * Must be called before the documents are registered, so that each new job gets the shared
	 * Book and docCnt matches the number of jobs.
	 */
	public void newPdfMultiJob(int numDocuments) {
		if(PSEnvironment.DEBUG) {
			System.out.println("A new multi doc with " + numDocuments + " docs");
		}
		
		this.docCnt = numDocuments;
		
		multiDocBook = new Book();
		pdfMultiDoc = true;
	}
	
	/** Mit dieser Methode wird ein neuer Druckjob für einen Blankoaufdruck angemeldet. 
     */	
	
	public boolean newBlankoPrintJob(int type, int pages, int modus, String data)
	{
		// Inserts the job at the head of the queue and makes it active directly, then adds its
		// data immediately, so it is processed ahead of waiting jobs.
		boolean result = false;
		String docName = "";
		
		pj = PrinterJob.getPrinterJob();
		if(type < jobNames.length)
			docName = jobNames[type];
		
		pj.setJobName("Lannevex Online " + docName);
		
		if ((printService == null) && (!printToPdf))
		{
			if (pj.printDialog())
			{
				printService = pj.getPrintService();
				actJob = new PWPrintJob();
				actJob.pageCnt = pages;
				actJob.jobType = type;
				actJob.printJob = pj;
				actJob.printMode = modus;
				
				jobs.add(0, actJob);
				result = true;
				     
			}
		}
		else
		{
			try 
			{
				pj.setPrintService(printService);
			}
			catch (PrinterException e)
			{
				
			}
			
			if (pdfMultiDoc) {
				actJob = new PWPrintJob(multiDocBook);
				actJob.pageCnt = pages;
				actJob.printJob = pj;
				actJob.jobType = type;
				actJob.printMode = modus;
				jobs.add(0, actJob);
				
			} else {
				
			
				actJob = new PWPrintJob();
				actJob.pageCnt = pages;
				actJob.jobType = type;
				actJob.printMode = modus;
				actJob.printJob = pj;
				jobs.add(0, actJob);
			}
				
			
			result = true;
		}
		
		// If the dialog was cancelled, no job and no data are added.
		if (result)
			addJobData(data, type);
			
			
		return result;  
	}
	
	
	public PWPrintJob getCurrentJob()
	{
		return actJob;
	}
	
	
	/**
	 * Activates the queue head; a progress dialog opens only for jobs over two pages, and types 6
	 * and 8 are skipped because addJobData opens their dialog after computing the page count.
	 */
	public void setNewJob()
	{
		if(jobs.size() > 0)
		{
			actJob = jobs.get(0);
			if (actJob.jobType != 8 && actJob.jobType != 6)
				if (actJob.pageCnt > 2)
					initProgress(actJob.bk);
		}
		else {
			// With the queue empty, a pending PDF toggle is applied and the PrintAZ bundle counter
			// is reset.
			if (resetPdfWhenIdle) {
				printToPdf = !printToPdf;
				resetPdfWhenIdle = false;
			}
			PrintAZ.resetBundleCnt();
		}
			
	}
	
	/**
	 * Mit dieser Methode erhaelt der PrintController Zusatzdaten.
	 * Z.Z.: Detailübersicht -> Adresse und Textbausteine
	 */
	
	public void setAdditionalJobData(String data)
	{
		additionalData = data;
	}
	
	/**
	 * Requires an active job; actJob is null right after a PDF commit.
	 */
	public void setJobMode(int mode)
	{
		actJob.printMode = mode;
	}
	
	/**
	 * Synchronized because jobs, actJob, p and progress are shared, and commits run on other
	 * threads.
	 */
	public synchronized void addJobData(String data, int type) 
	{
		try {
			if (actJob == null)
				return;
	
			Book bk = actJob.bk;
			// A fresh portrait format on every call; cases 4, 9 and 10 switch it to landscape
			// before their page is appended.
			pf = new PageFormat();
			pf.setOrientation(PageFormat.PORTRAIT);
			Paper paper = pf.getPaper();
			paper.setSize(594.72, 841.68); // A4
			// The imageable area covers the whole sheet, with no margins.
			paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
			pf.setPaper(paper);
			StringTokenizer t;
			int i;
			String useAlways, tmp;
	
			switch (type) {
			// Kassenbeleg und Auftraggeberbeleg
			case 0:
			case 1:
			case 13:
				// Receipt types use the job's registered type, not the type argument; with the
				// coop flag and more than one page, a second page of type 14 with empty data
				// follows, and the common append below adds it.
				p = new PrintKB(data, actJob.jobType);
				if (PrintKB.isFlgDruckKoop() && actJob.pageCnt > 1) {
					bk.append(p, pf);
					p = new PrintKB("", 14);
					if (actJob.isPdfMultiDoc)
						actJob.pageCntDone++;
				}
				break;
			
			// Verteilstellen
			case 2:
				p = new PrintVS(data);
				((PrintVS) p).setNumPages(actJob.pageCnt);
				break;
			
			// Zielgebiete
			case 3:
				p = new PrintZG(data);
				((PrintZG) p).setNumPages(actJob.pageCnt);
				break;
			
			// Aufschriftzettel
			case 4:
				pf.setOrientation(PageFormat.LANDSCAPE);
				p = new PrintAZ_Landscape(data);
			
				break;
			
			// Verteilhinweise
			case 5:
				p = new PrintVH(data);						
				break;
			
			// Leitregionen
			case 6:
				t = new StringTokenizer(data, "|");
			
				// The first two tokens are a header repeated on every page, and each page takes up
				// to four more. For example, 11 tokens give (9 * 0.25) = 2.25, cut to 2 by the int
				// cast, so pageCnt is 3 and the pages take 4, 4 and 1 tokens.
				int lrPages = (int) ((t.countTokens() - 2) * 0.25);
				actJob.pageCnt = ((int) Math.ceil(lrPages)) + 1;
				useAlways = (t.hasMoreTokens() ? t.nextToken() : "") + "|"
						+ (t.hasMoreTokens() ? t.nextToken() : "");
				
				initProgress(bk);
				
				for (i = 0; i < actJob.pageCnt; i++)
				{
					tmp = useAlways + "|";
					
					if (t.hasMoreTokens())
						tmp += t.nextToken() + "|";
					
					if (t.hasMoreTokens())
						tmp += t.nextToken() + "|";
					
					if (t.hasMoreTokens())
						tmp += t.nextToken() + "|";
					
					if (t.hasMoreTokens())
						tmp += t.nextToken() + "|";
					
					p = new PrintLR(tmp);
	
					// All pages but the last are appended here; the last stays in p for the common
					// append after the switch.
					if(i < actJob.pageCnt - 1) {
						bk.append(p, pf);
						if (actJob.isPdfMultiDoc)
							actJob.pageCntDone++;
					}
					
					progress.setProgressValue(bk.getNumberOfPages());
				}
				break;
			
			// Aufschriftzettel Einzeln
			case 7:
	
				StringTokenizer tmain = new StringTokenizer(data, "+");
				// Example: "A+B+C+D" has anzVH 3; the label page gets "A+B" and is appended, then
				// one hint page "2+C+D" raises pageCnt by 1 and is appended after the switch.
				int anzVH = tmain.countTokens() - 1;
				
				p = new PrintAZ_Einzeln(tmain.nextToken()
										+ (anzVH > 0 ? "+" + tmain.nextToken() : ""));
				
				if(anzVH > 1)
				{
				 
					bk.append(p, pf);
					for(i = 1; i < anzVH; i+=2)
					{
						actJob.pageCnt++;	
						
						
						p = new PrintVH((i + 1) + "+" + tmain.nextToken() + 
										(tmain.hasMoreTokens() ? "+" + tmain.nextToken() : ""));
						// A hint page is appended here only while tokens remain; the final one
						// goes through the common append.
						if (tmain.hasMoreTokens())
							bk.append(p, pf);
					}
				}
				break;
				
			// Detailübersicht
			case 8:
	
				StringTokenizer st = new StringTokenizer(data, "+");
				
				// Without a second "+" part, nothing is appended and the job does not advance.
				if(st.countTokens() < 2)
					return;
				
				st.nextToken();
	
				// Hole vermutliche Anzahl der Seiten
				t = new StringTokenizer(st.nextToken(), "|");
				
				int firstPageTokens = 0;
				
				double realTokens = t.countTokens();
				// The first page holds firstPageTokens groups of six tokens, depending on whether
				// address and info are printed; each following page holds 81 groups.
				if (PrintDetail.getDruckDetailAddress() && PrintDetail.getDruckDetailInfo()) {
					firstPageTokens = 34;
				} else if (PrintDetail.getDruckDetailAddress() && !PrintDetail.getDruckDetailInfo()) {
					firstPageTokens = 58;
				} else if (!PrintDetail.getDruckDetailAddress() && PrintDetail.getDruckDetailInfo()) {
					firstPageTokens = 49;
				} else {
					firstPageTokens = 87;
				}
				
				realTokens = realTokens - (double) (firstPageTokens * 6);
				if (realTokens < 0.0) {
					realTokens = 0.0;
				}
				
				// Example: 1000 tokens with both flags off leave 1000 - 522 = 478, and 478 / 6 /
				// 81 is about 0.98, which rounds up to 1, so pageCnt is 2; the count is capped at
				// 3.
				double realPages = (realTokens / 6.0) / 81.0;
				actJob.pageCnt = ((int) Math.ceil(realPages)) + 1;
				if(actJob.pageCnt > 3)
					actJob.pageCnt = 3;
				
				initProgress(bk);
				
				for(i = 0; i < actJob.pageCnt; i++)
				{	
					// Every page gets the full data, the address text and the total page count.
					p = new PrintDetail(data);
					((PrintDetail) p).setDetailAddress(additionalData);
					((PrintDetail) p).setNumPages(actJob.pageCnt);
					if(i < actJob.pageCnt-1) {
						bk.append(p, pf);
						if (actJob.isPdfMultiDoc)
							actJob.pageCntDone++;
					}
					
					progress.setProgressValue(bk.getNumberOfPages());	
				}
				break;
			// Aufschriftzettel Zustellbezirk
			case 9:
				pf.setOrientation(PageFormat.LANDSCAPE);
				p = new PrintAZ_LandscapeZBN(data);
				break;
			// Palettenleitzettel
			case 10:
				pf.setOrientation(PageFormat.LANDSCAPE);
				p = new PrintPalette(data);
				break;
			case 12:
					p = new PrintPaletteList(data);
					((PrintPaletteList) p).setNumPages(actJob.pageCnt);
				break;
			case 14:
				p = new PrintPaletteNotification(data);
				break;
		
			case 15:
				p = new PrintPaletteStorage(data, 15);
				break;
			case 16:
				p = new PrintPaletteStorage(data, 16);
				break;
			case 17:
				p = new PrintPaletteStorage(data, 17);
				break;
			case 18:
				p = new PrintPaletteStorage(data, 18);
				break;
			case 19:
				p = new PrintPaletteStorage(data, 19);
				break;
			}
			p.setPrintModus(actJob.printMode);
			bk.append(p, pf);
			// The Book is set again on every call, so the printer job always sees every page
			// collected so far.
			actJob.printJob.setPageable(bk);
	
			if(PSEnvironment.DEBUG)
			{
				System.out.println("NumberOfPages -> " + bk.getNumberOfPages());
				System.out.println("totalPages -> " + actJob.pageCnt);
			}
			
			if (!actJob.isPdfMultiDoc) {
				// A single job completes when the Book size equals pageCnt; fewer pages wait for
				// further addJobData calls.
				if (bk.getNumberOfPages() == actJob.pageCnt) {
					if (printToPdf) {
						// commitPDF already removes the queue head and clears actJob, so setNewJob
						// can move on directly.
						commitPDF(actJob);
						setNewJob();
					}
					else {
						
						
						PrinterJob pj = actJob.getPrintJob();
						
						if (PSEnvironment.DEBUG)
							System.out.println("progress == null -> " + (progress == null));
						
						if (progress != null) {
							progress.closeProgressDialog();
							progress = null;
						}
							
						// The job is removed before printing starts, so setNewJob activates the
						// next job while this one prints in the background.
						if(jobs.size() > 0)
							jobs.remove(0);
						
						commit(pj);
						setNewJob();
					}
				}
			} else {
				if (PSEnvironment.DEBUG) {
					System.out.println("jobtype -> " + actJob.jobType);
					System.out.println("pageCntDone -> " + actJob.pageCntDone);
					System.out.println("actJob.pageCnt -> " + actJob.pageCnt);
					System.out.println("docCnt -> " + docCnt);
				}
				// In multi-document mode each page added counts once; the shared book is
				// committed only when the last of docCnt documents reaches its page count, so
				// docCnt from newPdfMultiJob must match the number of jobs registered.
				if (++actJob.pageCntDone == actJob.pageCnt) {
					docCnt--;
					if (docCnt == 0) {
						
						commitMultiPDF(actJob);
						pdfMultiDoc = false;
						
						if(jobs.size() > 0)
							jobs.remove(actJob);
						setNewJob();
						
					} else {
						if (progress != null) {
							progress.closeProgressDialog();
							progress = null;
						}
							
						if(jobs.size() > 0)
							jobs.remove(actJob);
						
						setNewJob();
					}
				}
			}
		} catch (Exception ex) {
			// Errors are only printed; the job stays queued and active as it was.
			ex.printStackTrace();
		}
	}

	
	private void commit(final PrinterJob job)
	{
		// The printable is captured now because p is overwritten as soon as the next job receives
		// data.
		final PrintableObject lastPage = p;
		// Printing runs on its own thread so the caller is not blocked while the job is spooled.
		Thread t = new Thread()
		{
			public void run() 
			{
				try
				{
					job.print();
					if (lastPage instanceof PrintPaletteNotification)
						((PrintPaletteNotification) lastPage).endPrintJob();
				} 
				catch (Exception ex) 
				{
					ex.printStackTrace();
				}
			}
		};
		t.start();	
	}
	
	private void commitPDF(final PWPrintJob job)
	{
		Thread t = new Thread()
		{
			public void run() 
			{
				try
				{
					PDFPrinterGraphics g = new PDFPrinterGraphics();
					PageFormat format = job.bk.getPageFormat(0);
					// Orientation of the first page decides the whole file: 1 for landscape, 0 for
					// portrait.
					int orientation = format.getOrientation() == PageFormat.LANDSCAPE ? 1 : 0;
					
					// Example with 1200 pages and a 500-page split: pages 0 to 499 go to the first
					// file; then counter is 500 and the next file is named for pages 501 to 1000;
					// counter becomes 1000, the remainder shrinks pageCnt to 200 for pages 1001 to
					// 1200, and the next pass finds nothing left and returns.
					if (autoSplitPdf && job.bk.getNumberOfPages() >= autoSPlitPageCnt) {
						int pageCnt = autoSPlitPageCnt;
						int totalCnt = job.bk.getNumberOfPages();
						int counter = 0;
						g.setAutoSplitDocument(true);
						
						if (g.initPdf(orientation, pageCnt)) {
							//get base filename
							String baseFileName = g.getPdfFileName();
							// Base name is the generated file name up to its first underscore;
							// later parts append their page range to it.
							baseFileName = baseFileName.substring(0, baseFileName.indexOf("_"));
							
							do {
								for (int i = 0; i < pageCnt; i++)
								{	
									PrintableObject p = (PrintableObject) (job.bk.getPrintable(i + counter));
									p.setPrintModus(job.printMode);
									// Page indexes stay absolute across parts, so each printable
									// sees its position in the whole job.
									p.print(g, job.bk.getPageFormat(i+counter), i + counter);
								}
								
								g.dispose();
								counter += pageCnt;
								
								if(PSEnvironment.DEBUG) {
									System.out.println("totalCnt = " + totalCnt);
									System.out.println("counter = " + counter);
									System.out.println("pageCnt = " + pageCnt);
								}
								
								if ((counter + pageCnt) > totalCnt) {
									pageCnt = totalCnt - counter;
									if (pageCnt <= 0) {
										return;
									}
								}
								
								String fileName = baseFileName + "_" + PSEnvironment.Format(counter + 1,"0000") + "_" + PSEnvironment.Format(counter + pageCnt,"0000") + ".pdf";
								System.out.println("calling init pdf, pageCnt = " + pageCnt);
								
								if (!g.initPdf(orientation, pageCnt, fileName)) {
									return;
								}
									
									
								
								
							} while (counter < totalCnt);
						} else {
							return;
						}
					} else {
						int pageCnt = job.bk.getNumberOfPages();
						
						if (g.initPdf(orientation, pageCnt) == true)
						{	
							for (int i = 0; i < pageCnt; i++)
							{	
								PrintableObject p = (PrintableObject) (job.bk.getPrintable(i));
								p.setPrintModus(job.printMode);
								p.print(g, job.bk.getPageFormat(i), i);
							}
							if (PSPrintControl.this.p instanceof PrintPaletteNotification) {
								((PrintPaletteNotification)PSPrintControl.this.p).endPrintJob();
							}
							g.dispose();
							return;
						}
					}
					
				} 
				catch (Exception ex) 
				{
					ex.printStackTrace();
				}
			}
		};
		t.start();
		// Queue cleanup runs right away on the calling thread, while the PDF is still being
		// written.
		if(jobs.size() > 0)
			jobs.remove(0);
		actJob = null;
		
		if (progress != null)
			progress.closeProgressDialog();
	}
	
	private void commitMultiPDF(final PWPrintJob job)
	{
		Thread t = new Thread()
		{
			public void run() 
			{
				try
				{
					PrintableObject pOld = null;
					PDFPrinterGraphics g = new PDFPrinterGraphics();
					g.setPdfMultiDoc(true);
					PageFormat format = job.bk.getPageFormat(0);
					int orientation = format.getOrientation() == PageFormat.LANDSCAPE ? 1 : 0;
					int pageCnt = job.bk.getNumberOfPages();
					
					if (g.initPdf(orientation, pageCnt) == true)
					{	
						boolean newSubDoc = false;
						Class c = null;
						int cnt = -1; 
						for (int i = 0; i < pageCnt; i++)
						{	
							PrintableObject p = (PrintableObject) (job.bk.getPrintable(i));
							p.setPrintModus(job.printMode);
							
							// Seitenzaehler beginnt bei jedem neuen Belegtyp von vorn
							if(!p.getClass().equals(c)) {
								// A palette notification ends when its run of pages is left, and
								// again after the very last page.
								if (pOld != null && pOld instanceof PrintPaletteNotification) {
									((PrintPaletteNotification)pOld).endPrintJob();
								}
								cnt = 0;
								c = p.getClass();
							} else {
								cnt++;
							}
							
							p.print(g, job.bk.getPageFormat(i), cnt);
							
							// Orientation is taken from the next page before NewPage, so mixed
							// portrait and landscape pages fit in one file.
							if(i+1 < pageCnt) {
								format = job.bk.getPageFormat(i+1);
								orientation = format.getOrientation() == PageFormat.LANDSCAPE ? 1 : 0;
								g.setPageOrientation(orientation);
								g.NewPage();
							}
							pOld = p;
							if (i == pageCnt - 1) {
								if (p instanceof PrintPaletteNotification) {
									((PrintPaletteNotification) p).endPrintJob();
								}
							}
						}
						g.dispose();
						return;
					}
					
				} 
				catch (Exception ex) 
				{
					ex.printStackTrace();
				}
			}
		};
		t.start();
		// Clears the queue head and actJob right away; the addJobData path then calls setNewJob.
		if(jobs.size() > 0)
			jobs.remove(0);
		
		actJob = null;
		
		if (progress != null)
			progress.closeProgressDialog();
	}
	
	/**
	 * Needs an active job; the dialog's maximum is actJob.pageCnt, so callers that change the
	 * count reopen it, as setPageCount does.
	 */
	private void initProgress(final Book bk)
	{
		progress = new VolumeProgressDialog(PSO.mainpanel, true, false, actJob.pageCnt, 100, false)
			{
				public void progressDialogStarted(ProgressEvent ppe){}
				public void progressDialogBroken(ProgressEvent ppe){}
				public void progressDialogChanged(ProgressEvent ppe)
				{
					// A single job shows the next page number from its own Book; multi-document
					// mode uses pageCntDone, because the shared Book also holds the pages of other
					// jobs.
					if (!pdfMultiDoc) {
						progress.setProgressValue(bk.getNumberOfPages() + 1);
						progress.setProgressLabel("Seite " + (bk.getNumberOfPages() + 1) + " / " + actJob.pageCnt);
					} else {
						progress.setProgressValue(actJob.pageCntDone);
						progress.setProgressLabel("Seite " + (actJob.pageCntDone) + " / " + actJob.pageCnt);
					}
					progress.showProgressDialog();
				}
				public void progressDialogEndet(ProgressEvent ppe){}
			};
			
		progress.setPureVolumeProgress(true);
		progress.setProgressTitle("Druckaufbereitung...");
		progress.setProgressLabel("Seite " + bk.getNumberOfPages() + " / " + actJob.pageCnt);
		progress.run();
		progress.setActionButtonVisible(false);
	}
	
	public void setPrintService(PrintService service) {
		printService = service;
	}

	public void setPrintToPdf(boolean flag) {
		printToPdf = flag;
	}
	
	public boolean getPrintToPdf() {
		return printToPdf;
	}
	
	public void setOpenPdf(boolean flag) {
		openPdf = flag;
	}
	
	public boolean getOpenPdf() {
		return openPdf;
	}

	/**
	 * The choice is also sent as message 48, with "1" or "0".
	 */
	public void setDruckEinfach(boolean value) {
		druckEinfach = value;
		if(druckEinfach) {
			PSO.cc.SendMessage(48, "1");
		} else {
			PSO.cc.SendMessage(48, "0");
		}
	}
	
	public boolean isDruckEinfach() {
		return druckEinfach;
	}
	
	public boolean isDruckPaletteWithPLZ() {
		return druckPaletteWithPLZ;
	}
	
	public void setDruckPaletteWithPLZ(boolean b) {
		druckPaletteWithPLZ = b;
	}
	
	
	/**
	 * Sets the expected page count of the active job and reopens the progress dialog with that
	 * maximum; this is needed after newPrintJob without pages, and does nothing without an active
	 * job.
	 */
	public void setPageCount(int cnt) {
		if(actJob != null) {
			actJob.pageCnt = cnt;
			
			if(progress != null)
				progress.closeProgressDialog();
			
			
			initProgress(actJob.bk);
			
		}
	}
	
	/**
	 * Empty when no printer has been chosen or found.
	 */
	public String getPrinterName() {
		String result = "";
		
		if (printService != null) {
			result = printService.getName();
		}
		
		return result;
	}

	public void setResetPdfWhenIdle(boolean flag) {
		resetPdfWhenIdle = flag;
	}
 
	public boolean isAutoSplitEnabled() {
		return autoSplitPdf;
	}
	
	public void setAutoSplitEnabled(boolean flag) {
		autoSplitPdf = flag;
	}
}
