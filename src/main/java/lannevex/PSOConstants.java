/*
 * Holds the client's shared constants as interface fields. These cover version and title strings,
 * window sizes, ids for panels, selection, map and overlay modes, size limits, integer procedure
 * ids, print form ids, change indicators, table column headers, sales states and server codes.
 * There are no methods and no mutable fields, so nothing here depends on call order. Code reaches
 * the values by implementing the interface or by naming PSOConstants directly. Each int, boolean
 * and String here is a compile-time constant that Java copies into the classes using it, so a
 * changed value only takes effect once those classes are recompiled.
 */
package lannevex;

/**
 * Every field of an interface is public, static and final whether or not the modifiers are
 * written. The repeated "final static" below changes nothing, and an interface like this cannot
 * hold per-instance data.
 */
public interface PSOConstants
{
  // Version
  final static String VERSIONNUMBER = "99";
  /**
   * VERSIONNUMBER and JAR_VERSION are two separate literals, and neither is computed from the
   * other. Changing one leaves the other as it was.
   */
  final static String JAR_VERSION   = "99.9.0";
  /**
   * This is an alias that takes its text from JAR_VERSION at compile time. Editing JAR_VERSION
   * changes this string as well, after recompilation.
   */
  final static String OFFICIAL_VERSION_STRING = JAR_VERSION;
  final static String OFFICIAL_DOWNLOAD_URL = "https://downloads.example/manager.html";
  
  // use test environment
  final static boolean testEnv = false;
  
  /**
   * This status value is far from ERROR and ACK (1000 and 1001), so a code compared against those
   * two can never match it by accident.
   */
  final static int NO_DB_CONNECTION = 777;
  
  /**
   * This boolean is a compile-time constant, like testEnv above it. Flipping it only affects
   * classes that are recompiled after the change.
   */
  final static boolean KARTE_AKTIV = true;
  
  // Startwerte und Vorbelegungen
 
  final static String PSO_TITLE         = "POSTAKTUELL MANAGER";
  final static String PSO_JAHRGANG      = "2026";
  final static String PSO_COPYRIGHT     = "(c) "+PSO_JAHRGANG+" ";
  
  /**
   * The default size is larger than the minimum in both directions (1024 over 800 and 768 over
   * 600), and both pairs have a 4:3 ratio. Any new default should stay at or above the minimums.
   */
  final static int APP_WIDTH            = 1024; 
  final static int APP_HEIGHT           = 768;
  final static int APP_WIDTH_MIN        = 800; 
  final static int APP_HEIGHT_MIN       = 600;

  /** Abfragemodus Panel-Ids */
  final static int PAN_HH   = 0;
  /**
   * The panel ids run from 0 to 4 without gaps.
   */
  final static int PAN_HHTP = 1;
  final static int PAN_BFAH = 2;
 
  final static int PAN_HHALL = 3;
  final static int PAN_EAPWS = 4;
 
  /** Selektions-Abfragemodus Panel-IDs */
  final static int MOD_ORTE     = 0;
  /**
   * The selection mode ids are consecutive from 0 to 7. MOD_TEIL_ZBN takes the next free value
   * after MOD_KS.
   */
  final static int MOD_TEIL     = 1;
  final static int MOD_STRA     = 2;
  final static int MOD_ZSP      = 3;
  final static int MOD_BFAH     = 4;
  final static int MOD_ZBN      = 5;
  final static int MOD_KS       = 6;
  final static int MOD_TEIL_ZBN = 7;
  
  /** Kartensichten */
  final static int MAP_MODE_PLZ = 0;
  /**
   * The three map views are numbered 0 to 2 and are independent of the panel and mode ids, which
   * reuse the same small numbers.
   */
  final static int MAP_MODE_KREISE = 1;
  final static int MAP_MODE_ZBN = 2;
  
  /** return values */
  final static int ERROR  = 1000;
  /**
   * The two return codes sit at 1000 and 1001, above every SET, GET and INIT procedure id up to
   * GET_PERIPHALZBN (400). A result compared against them is therefore not mistaken for a small
   * count or index such as 0, 1 or 2.
   */
  final static int ACK    = 1001;
    
  /** max. Auftragsgroesse in kg */
  final static int MAX_KG = 10000;
    
  /** max. Anzahl Detailzeilen */
  final static  int MAX_DETAIL = 200;
    
  /** max. uebernehmbare Gewicht/Anzahl Einzelabholung in P */
  final static int MAX_EINZELGEWICHT_NORM = 1000;
  /** max. uebernehmbare Gewicht/Anzahl BFAH in P */
  final static int MAX_EINZELGEWICHT_BFAH = 1000;
  /** max. uebernehmbare Gewicht/Anzahl EAPWS in P */
  final static int MAX_EINZELGEWICHT_EAPWS = 50;
       
  // Waehrung
  final static int DM   = 0;
  /**
   * Currency is stored as an int. DM and EURO are 0 and 1, and no other currency value is defined
   * here.
   */
  final static int EURO = 1;
    
  /**
   * These five values run from 0 to 4 without gaps.
   */
  final static int KK_AUFTRAG      = 0;
  final static int KK_FORMULARE    = 1;
  final static int KK_ANNAHME      = 2;
  final static int KK_AM           = 3;
  final static int KK_INFORMATION  = 4;
  
  /** Overlay fuer Flusse,Orte...*/
  final static int OVL_FLUESSE = 0;
  /**
   * The overlay ids run from 0 to 5 in declaration order.
   */
  final static int OVL_ORTE = 1;
  final static int OVL_PLZREG = 2;
  final static int OVL_KREISE = 3;
  final static int OVL_BSTR = 4;
  final static int OVL_BAB = 5;
 
  /** Selektionsmodus */
  final static int SM_KS = 0;
  /**
   * These values do not line up with the MOD_ constants of similar name: SM_KS is 0 while MOD_KS
   * is 6, and SM_ZBN is 3 while MOD_ZBN is 5. A mode from one set must not be passed where the
   * other set is expected.
   */
  final static int SM_ORTSTEILE = 1;
  final static int SM_STRASSEN = 2;
  final static int SM_ZBN = 3;
    
  /** DefaultAction values */
  final static int DEFAULT_ACTION   = -2;
    
  /**
   * Both DEFAULT_ACTION (-2) and ENCRYPT_KEY (-1) are negative, while every procedure id declared
   * below is positive. Neither can equal one of those ids.
   */
  final static int ENCRYPT_KEY = -1;
   
    
  /** Procedure-ID Role selection und multiple Data setting */
  final static int SET_TOLERANZ                 = 1;   
  /**
   * The procedure ids are grouped by topic rather than by value. Blocks interleave and gaps occur,
   * so a new id has to be compared with every existing value in this interface, not just its
   * neighbours.
   */
  final static int SET_AUFTRAGSBEZEICHNUNG      = 2;   
  final static int SET_EINZELGEWICHT            = 3;
  final static int SET_ANZAHL_SDG_VERPACK       = 4;
  final static int SET_ANNAHMESTELLE            = 5;
  final static int SET_MODUS                    = 6;
  final static int SET_POSTWURFAN               = 7;
  final static int INIT_TABORTE                 = 8;
  final static int INIT_ANNAHMESTELLEN             = 9;
  final static int INIT_TABZUSTELL              = 10;
  final static int INIT_TABABHOL                = 11;
  final static int SET_ABS_EIN_LAND             = 12;
  final static int INIT_TABUNTERAUSWAHL         = 13;
  final static int ADD_ZSP                      = 14;
  final static int ADD_BFAH                     = 15;
  final static int DEL_AUSWAHL                  = 16;
  final static int ADD_ORTE                     = 17;
  final static int ADD_ORTSTEILE                = 18;
  final static int SET_ABSENDER                 = 19;
  final static int SET_ABS_STRASSE              = 20;
  final static int SET_ABS_LAND                 = 21;
  final static int SET_ABS_SPLZ                 = 22;
  final static int SET_ABS_PPLZ                 = 23;
  final static int SET_ABS_PNR                  = 24;
  final static int SET_ABS_ORT                  = 25;
  final static int SET_ABS_KDNR                 = 26;
  final static int SET_ABS_TELEFON              = 27;
  /**
   * The sender setters leave the 1–27 run here and continue in the 300s (300, 308, 337). Their
   * values cannot be predicted from their position in the list.
   */
  final static int SET_ABS_ERGNR                = 300;
  final static int SET_ABS_KARTENNR             = 308;
  final static int SET_ABS_PFORT                = 337;
  final static int SET_ABW_ZAHLUNGSPFLICHTIGER  = 331;
  final static int GET_ABW_ZAHLUNGSPFLICHTIGER  = 332;
  final static int GET_BRANCHES_AND_COUNTRIES   = 333;
  final static int CHANGE_PASSWORD              = 334;
  final static int SET_USE_NEW_MWST             = 335;
  final static int GET_USE_NEW_MWST             = 336;
  final static int UPDATE_EA_AK                 = 338;
  final static int GET_UPDATED_EA_AK            = 339;
  final static int GET_ORG_EA_AK                = 340;
  final static int RESOLVE_PLZ                  = 341;
  final static int RESOLVE_OT                   = 342;
 
  /**
   * RESOLVE_ORT through RESOLVE_BFAH start at 363, not right after RESOLVE_OT (342). The values in
   * between are used by later declarations such as SET_FULLZBNMODE (343) and the PBS block.
   */
  final static int RESOLVE_ORT                  = 363;
  final static int RESOLVE_ZSP                  = 364;
  final static int RESOLVE_BFAH                 = 365;
  
  final static int GET_PLZ_FOR_ORT              = 366;
  
  final static int GET_PALETTE_DONE             = 367;
  final static int GET_PALETTE_NOTIFICATION     = 368;
  
  final static int GET_JOB_STATS                = 369;
  final static int SET_PRINT_SPITZGEBINDE       = 370;

  
  /**
   * These three ids (343–345) are declared after ids up to 370, so declaration order does not
   * follow value order here.
   */
  final static int SET_FULLZBNMODE              = 343;
  final static int GET_FULLZBNMODE              = 344;
  final static int ADD_STD_REGIONS              = 345;
  // PBS
  final static int ADD_RELEASE                  = 346;
  /**
   * The PBS block fills 346 to 357 in steps of one. NEUER_TEILAUFTRAG (362) and the certification
   * ids (358–361) continue the same range elsewhere in the file.
   */
  final static int ADD_INVITATION               = 347;
  final static int CREATE_ORDER                 = 348;
  final static int CANCEL_ORDER                 = 349;
  final static int SET_ERSTELLER                = 350;
  final static int SET_ABHOLUNG                 = 351;
  final static int SET_ABHOLTERMIN              = 352;
  final static int GET_ABHOLTERMIN              = 353;
  final static int SET_ZUSTELLTERMIN            = 354;
  final static int GETZUSTELLTERMIN             = 355;
  final static int SET_AM_ID                    = 356;
  final static int GET_AM_ID                    = 357;
  
  final static int SET_USECERTIFICATION         = 358;
  final static int GET_USECERTIFICATION         = 359;
  final static int SET_CHANGELEVEL              = 360;
  final static int GET_CHANGELEVEL              = 361;
  
  final static int GET_ABHOLUNG                 = 371;
  
  final static int STORE_ADRESS_RECORDS         = 372;
  final static int LOAD_ADRESS_RECORDS          = 373;
        
  final static int UNDO_LAST_SELECTIONCHG       = 374;  
  final static int BEGIN_SELECTION_CHG          = 375;
  final static int INIT_DEPOTS                  = 376;
    
  // SEPA
  final static int IS_SEPA_ENABLED              = 379;
  /**
   * The SEPA ids run from 379 to 383. 377 and 378 are not assigned anywhere in this interface.
   */
  final static int CONVERT_TO_SEPA              = 380;
  final static int CONVERT_FROM_SEPA            = 381;
  final static int SEARCH_BIC                   = 382;
  final static int QUERY_UNCONVERTABLE          = 383;
  
  final static int SET_PA_IND                   = 384;
  final static int GET_PA_IND                   = 385;
  
  // Weitere Optionen
  final static int SET_BASEPRODUCT_SELECTED     = 387;
  final static int GET_BASEPRODUCT_SELECTED     = 388;
  /**
   * CHG_USER_LANGUAGE (386) is declared after 387 and 388, so the block is not sorted by value.
   */
  final static int CHG_USER_LANGUAGE            = 386;
  final static int SET_DELIVERY_WEEK            = 389;
  final static int GET_DELIVERY_WEEK            = 390;
  final static int SET_ZSP_PACKAGING            = 391;
  final static int GET_ZSP_PACKAGING            = 392;
  
  final static int SET_AM_CREDENTIALS           = 393;
  final static int GET_AM_CREDENTIALS           = 394;
  
  final static int SET_IS_GPWS_USER             = 395;
  final static int GET_IS_GPWS_USER             = 396;
    
  final static int SET_ABS_MAIL                 = 397;
  final static int GET_SALES_JOB_STATE          = 398;
  
  final static int SET_PRINT_SORT_BY_PAL        = 399;
  
  /**
   * This block jumps from 399 to 450. The gap is not filled by anything declared here.
   */
  final static int REQUEST_JOB_APPROVAL         = 450;
  final static int REQUEST_JOB_CANCELATION      = 451;
  final static int REVOKE_JOB_APPROVAL_REQUEST  = 452;
  final static int SET_STORAGE_END_DATE         = 453;
  final static int GET_STORAGE_END_DATE         = 454;
  final static int GET_PAL_STORAGE_PRICE        = 455;
  final static int SET_PRINT_ORDER_BY_ID        = 456;
 
  final static int ADD_JOB_FILTER               = 457;
  final static int REMOVE_JOB_FILTER            = 458;
  final static int RESET_JOB_FILTERS            = 459;
  
  /**
   * SET_SORT_OPTION (461) is declared before GET_PALETTE_DETAILS (460).
   */
  final static int SET_SORT_OPTION              = 461;
  
  final static int GET_PALETTE_DETAILS          = 460;
  final static int GET_AM_OBLIGATORY_LIMIT      = 462;
  
  final static int GET_AM_IO_ERROR              = 463;
  final static int GET_ABHOL_COST               = 464;
  
  
  final static int GET_JOB_FILTER_CHAINS        = 465;
  final static int SAVE_JOB_FILTER_CHAIN        = 466;
  final static int LOAD_JOB_FILTER_CHAIN        = 467;
  final static int DEL_JOB_FILTER_CHAIN         = 468;
  
  final static int SET_AB_FRAGMENTATION         = 469;
  final static int GET_AB_FRAGMENTATION         = 470;
  
  // Funktionen ZBN
  final static int ADD_ZBN                 = 314;
  /**
   * The ZBN functions take 314 to 316 and 318. The missing 317 is GET_STANDORTE, declared further
   * down.
   */
  final static int ADD_STANDORT            = 315;
  final static int DEL_STANDORT            = 316;
  final static int RESOLVE_ZBN_FLAG        = 318;
  
  final static int GET_MERGEABLE_JOBS      = 319;
  final static int SET_JOBS_TO_MERGE       = 320;
  
  /** Procedure-ID get role data und multiple Data query */
  final static int SET_EINLIEFERER    = 28;
  /**
   * The submitter setters mirror the sender setters one-to-one. They run from 28 to 37, with the
   * ERGNR and KARTENNR ids out in the 300s just as on the sender side.
   */
  final static int SET_EIN_STRASSE    = 29;
  final static int SET_EIN_LAND       = 30;
  final static int SET_EIN_SPLZ       = 31;
  final static int SET_EIN_PPLZ       = 32;
  final static int SET_EIN_PNR        = 33;
  final static int SET_EIN_ORT        = 34;
  final static int SET_EIN_KDNR       = 35;
  final static int SET_EIN_TELEFON    = 36;
  final static int SET_EIN_ERGNR      = 301;
  final static int SET_EIN_KARTENNR   = 309;
  final static int SET_ABSEIN         = 37;
 
  final static int SET_ZAHLUNGSWEISE      = 38;
  final static int SET_ZAHLUNGSPFLICHTIGER= 304;
  final static int SET_GELDINSTITUT       = 39;
  final static int SET_KONTOBEZEICHNUNG   = 40;
  final static int SET_BANKLEITZAHL       = 41;
  final static int SET_KONTONUMMER        = 42;
  final static int INIT_PRINT_VS          = 43;
  final static int CLOSE_PRINT_VS         = 44;
  final static int INIT_VERSION           = 45;
  final static int INIT_LOGIN             = 46;
  final static int SET_AUFTRAGSBEZEICHNUNG_AS = 47;
    
 
  final static int SET_DRUCKEINFACH       = 48;
  /**
   * The extra print options reuse the 48x range (481–485) next to SET_DRUCKEINFACH (48). The
   * matching getters GET_FREITEXT (484) and GET_FREITEXTPALETTE (486) sit in the same range
   * further down.
   */
  final static int SET_DRUCKHINTEREINANDER= 481;
  final static int SET_DRUCKSTAPEL        = 482;
  final static int SET_DRUCKFREITEXT      = 483;
  final static int SET_DRUCKFREITEXTPALETTE = 485;
  final static int SET_WAHRUNG            = 49;
  final static int INIT_PRINTE            = 50;
  final static int CLOSE_PRINT            = 51;
  final static int INIT_PRINT_ZG          = 52;
  final static int CLOSE_PRINT_ZG         = 53;
  final static int INIT_PRINTA            = 54;
  final static int INIT_PRINTASTAPEL      = 541;
  
  final static int REGISTER               = 55;
  final static int SET_ENTGELTIN          = 56;
  final static int SET_RUNDUNGAUF         = 57;
  final static int SET_GEBINDEMODUS       = 58;
  
  final static int NEUER_AUFTRAG          = 59;
  /**
   * This id sits in the 360s with the PBS-era ids, not in the 59–81 range of the surrounding order
   * handling.
   */
  final static int NEUER_TEILAUFTRAG      = 362;
  final static int SET_OPT_TZ             = 60;
  final static int SET_OPT_AUSWAHL        = 61;
  final static int SET_OPT_BUNDESLAND     = 62;
  
  final static int SAVE_AUFTRAG           = 63;
  final static int LOAD_AUFTRAG           = 64;
  final static int SAVEAS_AUFTRAG         = 65;
  final static int CHECK_NAME             = 66;
  final static int DELETE_AUFTRAG         = 67;
  final static int RENAME_AUFTRAG         = 81;
  final static int SAVE_AUFTRAG_AUTO      = 321;
  final static int GET_LAST_JOB_DATA      = 337;
  
  final static int INIT_DETAIL            = 68;
  final static int CLOSE_DETAIL           = 69;
  final static int SET_MITBENUTZER        = 70;
  final static int CHG_SELEKTION_ADD      = 71;
  final static int CHG_SELEKTION_DEL      = 72;
  final static int CHG_USERINFO           = 73;
  final static int SEND_PASSWD            = 74;
  
  final static int INIT_PALETTE           = 75;
  final static int CLOSE_PALETTE          = 76;
  final static int LOGOUT                 = 77;
  final static int CHECK_VERSION          = 78;
  final static int RESOLVE_ZBN            = 79;
  
  final static int SET_AKTZONE            =80;
  
  final static int LAST_SESSION_ERROR     = 95;
  
  /**
   * A getter id cannot be computed from its setter. For example, SET_ABSENDER 19 pairs by name
   * with GET_ABSENDER 216 (+197), but SET_ZAHLUNGSWEISE 38 pairs with GET_ZAHLUNGSWEISE 234
   * (+196).
   */
  final static int GET_EINZELENTGELT      = 201;
  final static int GET_ORTE               = 202;
  final static int GET_ANNAHMESTELLEN         = 203;
  final static int GET_EINZELGEWICHT      = 204;
  final static int GET_ANZAHL_SDG_VERPACK = 205;
  final static int GET_TOLERANZ           = 206;
  final static int GET_ZUSTELL            = 207;
  final static int GET_ABHOL              = 208;
  final static int GET_UNTERAUSWAHL       = 209;
  final static int GET_AUSWAHL            = 210;
  /**
   * These detail ids are six-digit values, far outside the three-digit range of the ids around
   * them. Code that stores procedure ids in a narrower type than int must allow for them.
   */
  final static int GET_AUSWAHL_DETAILS    = 210001;
  final static int GET_UNTERAUSWAHL_DETAILS = 210002;
  final static int GET_SELECTION_DETAILS  = 210003;
 
  final static int GET_STANDORTE          = 317;
  
  final static int GET_ANZAHLVERTEILSTELLEN = 211;
  final static int GET_SUMSDG             = 212;
  final static int GET_ENTGELT            = 213;
  final static int GET_SUMSDGINFO         = 214;
  final static int GET_ENTGELTINFO        = 215;
  
  final static int GET_ABSENDER           = 216;
  final static int GET_ABS_STRASSE        = 217;
  final static int GET_ABS_LAND           = 218;
  final static int GET_ABS_SPLZ           = 219;
  final static int GET_ABS_PPLZ           = 220;
  final static int GET_ABS_PNR            = 221;
  final static int GET_ABS_ORT            = 222;
  final static int GET_ABS_ORT_BYPLZ      = 2221;
  final static int GET_ABS_KDNR           = 223;
  final static int GET_ABS_TELEFON        = 224;
  final static int GET_ABS_ERGNR          = 302;
  final static int GET_ABS_KARTENNR       = 310;
  
  final static int GET_EINLIEFERER        = 225;
  final static int GET_EIN_STRASSE        = 226;
  final static int GET_EIN_LAND           = 227;
  final static int GET_EIN_SPLZ           = 228;
  final static int GET_EIN_PPLZ           = 229;
  final static int GET_EIN_PNR            = 230;
  final static int GET_EIN_ORT            = 231;
  final static int GET_EIN_ORT_BYPLZ      = 2311;
  final static int GET_EIN_KDNR           = 232;
  final static int GET_EIN_TELEFON        = 233;
  final static int GET_EIN_ERGNR          = 303;
  final static int GET_EIN_KARTENNR       = 311;
 
  final static int GET_ZAHLUNGSWEISE        = 234;
  final static int GET_ZAHLUNGSPFLICHTIGER  = 305;
  final static int GET_GELDINSTITUT         = 235;
  final static int GET_KONTOBEZEICHNUNG     = 236;
  final static int GET_BANKLEITZAHL         = 237;
  final static int GET_KONTONUMMER          = 238;
  final static int GET_INFOBOX              = 239;
  final static int GET_FREITEXT             = 484;
  final static int GET_FREITEXTPALETTE      = 486;
   
  final static int GET_PP_VS                = 241;
  final static int GET_AUFTRAGSBEZEICHNUNG_AS = 242;
  final static int GET_DRUCKEINFACH         = 243;
  final static int GET_INFOBFAH             = 244;
  final static int GET_INFOKGSOZ            = 245;
  final static int GET_TABLEEINZELN         = 246;
  final static int GET_TABLEALLE            = 247;
  final static int GET_TABLEALLEV           = 248;
  final static int GET_INFOZSP              = 249;
  final static int GET_INFOZBN              = 312;
  final static int GET_INFO_KARTEZBN        = 313;
  final static int GET_ZBN_HHSUM            = 322;
  final static int GET_ZBN_ZUSATZ_USED      = 323;
  /**
   * This setter is declared inside the getter block. Its value, 324, follows GET_ZBN_ZUSATZ_USED
   * (323).
   */
  final static int SET_PRINT_IN_PAL_ORDER   = 324;
  
  final static int GET_INFOORTSTEILE        = 250;
  final static int GET_ANZDRUCK_ASVH        = 251;
  final static int GET_PP_ZG                = 252;
  final static int GET_PP_VH                = 253;
  final static int GET_INFOPLZ              = 254;
  final static int GET_AK                   = 255;
  final static int GET_AK_INFO              = 256;
  final static int GET_AK_DATA              = 257;
  final static int GET_SELEKTION            = 258;
  final static int GET_USERDATA             = 259;
  final static int GET_GEBINDE              = 260;
  final static int GET_PP_AS                = 261;
  final static int GET_PP_EINZEL            = 262;
   
  final static int GET_MWST_DM_EURO            = 263;
  
  final static int GET_AUFTRAGE             = 264;
  final static int GET_RUNDUNGAUF           = 265;
  final static int GET_POSTWURFAN           = 266;
  final static int GET_RUNDUNGSART          = 267;
  
  final static int GET_ANZSELECTION         = 268;
  final static int GET_MODUS                = 269;
  final static int GET_ABSEIN               = 270;
  final static int GET_ANNAHMEMODUS            = 271;
  final static int GET_ANNAHME                 = 272;
  final static int GET_BFAH_LEITREGION      = 273;
  final static int GET_MITBENUTZER          = 274;
  final static int GET_DETAIL               = 275;
 
  final static int GET_AK_VERSION           = 276;
  final static int GET_PALETTE              = 277;
  final static int GET_ANNAHMEINFO             = 278;

  final static int GET_PRINT_KASSENBELEG    = 279;
  final static int GET_PRINT_AUFTRAGGEBER   = 280;
  final static int GET_INFOSELECTION        = 281;
  final static int SET_DETAILINFO           = 282;
  final static int GET_PP_DETAIL            = 283;
  final static int GET_AUFTRAGSBEZEICHNUNG  = 284;
  final static int GET_ZSP_PLZ              = 285;
  final static int GET_PP_PRINTFILE         = 286;
  final static int GET_INFOKREIS            = 287;
 
  final static int GET_HISTORY                = 288;
  final static int GET_LEITREGION_PLZ         = 289;
  /**
   * ACTION_FINISHED is numbered inside the getter range (290) even though it is not a getter.
   */
  final static int ACTION_FINISHED            = 290;
  final static int GET_PRINT_PALETTE          = 325;
  final static int REQUEST_EXPORT_DATA        = 326;
  final static int GET_PRINT_PALETTE_LIST     = 327;
  final static int SEND_PRINTFILES            = 328;
  
  final static int CANCEL_REGISTER            = 306;
  final static int SET_MESSAGERIGHT           = 307;
    
  final static int GET_PERIPHALZBN            = 400;
    
  // --------------- Messaging ---------------
  final static int GET_MESSAGE        = 291;
  /**
   * The messaging ids fill 291 to 299 without gaps, between ACTION_FINISHED (290) and
   * SET_ABS_ERGNR (300).
   */
  final static int GET_PSOUSER        = 292;
  final static int SEND_MESSAGE       = 293;
  final static int FETCH_MESSAGE      = 294;
  final static int SET_INVITATION     = 295;
  final static int GET_INVPSOUSER     = 296;
  final static int GET_SHAREDJOBS     = 297;
  final static int SET_SHAREDJOBS     = 298;
  final static int DEL_MESSAGE        = 299;
  /**
   * The special values INIT_CRC, GET_NULL, GET_CONNECTION, ABORT and EXIT are isolated high
   * numbers (888, 666, 997, 998, 999). None falls inside a regular procedure block.
   */
  final static int INIT_CRC           = 888;
  final static int GET_NULL = 666;
  final static int GET_CONNECTION = 997;
  final static int ABORT  = 998;
  final static int EXIT   = 999;
  
  
  /**
   * Unlike the int ids around it, AUFTRAG_LOADED is a String. It has to be compared as text with
   * equals, not with ==.
   */
  final static String AUFTRAG_LOADED = "1";
  final static int VERIFY_EKP    = 329;
  
  final static int REASSIGN_ZBN  = 330;
  
  // -------------- Signaturen ----------------
  final static int SET_SESSION_KEY        = 10000;
  /**
   * The signature ids start at 10000, above every other procedure id apart from the six-digit
   * detail ids.
   */
  final static int GET_CERTIFICATE        = 10001;

  // Print 
  final static int FILL_NORMAL                 = 0;
  /**
   * Each palette print mode is its non-palette mode plus 2: 0 becomes 2, 4 becomes 6, and 5
   * becomes 7. Values 1 and 3 are not defined here.
   */
  final static int FILL_NORMAL_PALETTE         = 2;
  final static int BLANKO_NORMAL               = 4; 
  final static int BLANKO_NORMAL_MIT_INFO      = 5;
  final static int BLANKO_NORMAL_PALETTE       = 6; 
  final static int BLANKO_NORMAL_MIT_INFO_PALETTE = 7;

  // generic
  final static int F_KASSENBELEG      = 0;
  /**
   * The form ids run from 0 to 19 without gaps. A new form takes 20.
   */
  final static int F_AUFTRAGGEBER     = 1;
  final static int F_VERTEILSTELLEN   = 2;
  final static int F_ZIELGEBIETE      = 3;
  final static int F_AUFSCHRIFTZETTEL = 4;
  final static int F_VERTEILHINWEIS   = 5;
  final static int F_LEITREGION       = 6;
  final static int F_AUFSCHRIFTEINZEL = 7;
  final static int F_DETAILUEBERSICHT = 8;
  final static int F_AUFSCHRIFTZBN    = 9;
  final static int F_PALETTE          = 10;
  final static int F_KARTE            = 11;
  final static int F_PALETTENLISTE    = 12;
  final static int F_BELEG_LESECENTER = 13;
  final static int F_PALETTE_NOTIFICATION = 14;
  final static int F_PALETTE_STORAGE = 15;
  final static int F_PALETTE_STORAGE_2 = 16;
  final static int F_PALETTE_STORAGE_3 = 17;
  final static int F_PALETTE_STORAGE_BUNDLES = 18;
  final static int F_PALETTE_STORAGE_AGB = 19;
  
  // Event Indikatoren
  final static int CHANGE_RESET            = -1; // Interner Ausnahmestatus
  /**
   * The change indicators run from -1 to 6. CHANGE_NONE is 0, so only positive values name a
   * change.
   */
  final static int CHANGE_NONE             =  0;
  final static int CHANGE_FORMDATA         =  1;
  final static int CHANGE_DELIVERY         =  2;
  final static int CHANGE_WEIGHT           =  3;
  final static int CHANGE_PACKAGING        =  4;
  final static int CHANGE_SELECTION        =  5;
  final static int CHANGE_PALETTE          =  6;

  /**
   * This is a plain count of 5 and is not tied to any of the id sets above.
   */
  final static int AKCOLORNUM              =  5;
  
  /**
   * The text is lowercase with a single space. An exact equals test will not match other
   * spellings.
   */
  final static String BAI_SERVICE_UNAVAILABLE = "service unavailable";
  
  // Tabellenspalten
  final static String[] TableAuswahlZSP     = {"PLZ_ZSP","ZSP","Anzahl","ID","TZ"};
  /**
   * Each TA variant is its base array with "TASel" appended last. Every base column keeps its
   * index; for example, "TZ" stays at index 4 in both ZSP arrays.
   */
  final static String[] TableAuswahlZSPTA   = {"PLZ_ZSP","ZSP","Anzahl","ID","TZ","TASel"};
  /**
   * The ZBN variant extends TableAuswahlZSPTA by one more trailing column, "AllZB", at index 6.
   */
  final static String[] TableAuswahlZBNTA   = {"PLZ_ZSP","ZSP","Anzahl","ID","TZ","TASel","AllZB"};
  final static String[] TableAuswahlBFAH    = {"vPLZ","ASP","Anzahl","ID","PLZ_ASP"};
  final static String[] TableAuswahlBFAHTA  = {"vPLZ","ASP","Anzahl","ID","PLZ_ASP","TASel"};
  final static String[] TableAuswahlOrte    = {"vPLZ","bPLZ","Ortsname","HH","TZ","KGSOZ"};
  final static String[] TableAuswahlOrteTA  = {"vPLZ","bPLZ","Ortsname","HH","TZ","KGSOZ","TASel"};
  final static String[] TableUnterauswahl   = {"PLZ","Ortsteil","HH","KGSOZ","ID","TZ"};
  final static String[] TableUnterauswahlTA = {"PLZ","Ortsteil","HH","KGSOZ","ID","TZ","TASel"};
  final static String[] TableUnterauswahlZBN= {"vPLZ","bPLZ","ZBN","HH","TZ"};
  final static String[] TableUnterauswahlZBNTA= {"vPLZ","bPLZ","ZBN","HH","TZ","TASel"};
  /**
   * The detail headers all begin with "PLZ". HEADER_PLZ_DETAILS adds three columns after "TZ", so
   * its length is 7 against 4 for the other two.
   */
  final static String[] HEADER_ZSP_DETAILS    = { "PLZ","Ortsteil","HH","TZ"};
  final static String[] HEADER_PLZ_DETAILS    = { "PLZ","Ortsteil","HH","TZ","ID","Sel_ID","AID" };
  final static String[] HEADER_ZBN_DETAILS    = { "PLZ","ZBN","HH","TZ" };
  /**
   * The ZSP and BFAH selection headers have the same entries as TableAuswahlZSP and
   * TableAuswahlBFAH but are separate array objects. Editing one array does not change the other.
   */
  final static String[] TableSelectionZSP   = {"PLZ_ZSP","ZSP","Anzahl","ID","TZ"};
  final static String[] TableSelectionBFAH  = {"vPLZ","ASP","Anzahl","ID","PLZ_ASP"};
  /**
   * These columns are generic ("SP1" to "SP3") and carry "Art", so one header serves several kinds
   * of selected row.
   */
  final static String[] TableSelectionOrte  = {"SP1","SP2","SP3","TZ","ID","Art","KGSOZ"};
   
  /**
   * The detail headers for places, ZSP and ZBN all include "PLZ_ZSP" and "ZSP", but at different
   * indices.
   */
  final static String[] TableDetailOrte     = {"bPLZ","Ort","Ortsteile","HH","Tarif","PLZ_ZSP","ZSP","vPLZ"};
  final static String[] TableDetailOrteKpl  = {"PLZ","Ortsname","Ortsteil","HH","TZ","PLZ_ZSP","ZSP"};
  final static String[] TableDetailEASelektion  = {"vPLZ","Ort","HH","PLZ_ZSP","EA","ZSP"};
  final static String[] TableDetailBFAH     = {"PLZ_ASP","Anzahl","ASP"};
  final static String[] TableDetailZSP      = {"PLZ_ZSP","Anzahl","TZ","ZSP"};
  final static String[] TableDetailZBN      = {"vPLZ","bPLZ","ZBN","HH","TZ","PLZ_ZSP","ZSP"};
 
  /**
   * The "ß" in "AStraße" is a non-ASCII character. The compiler's source encoding must match the
   * file's encoding, or this header text changes.
   */
  final static String[] TableAnnahme           = {"APLZ","AName","AStraße","ADepot","ID","AID"};
  /**
   * TableDepots shares four column names with TableAnnahme but in a different order: "AID" is
   * index 0 here and index 5 there.
   */
  final static String[] TableDepots         = {"AID","APLZ","AName","AStraße","ATelefon", "ATelefax","EMail"};
  /**
   * The VH and AS print headers both have eight columns with the same layout. Only the page and
   * printed-flag names differ, and "PLZ" is at index 6 in both.
   */
  final static String[] TableDruckAlleVH    = {"BNr","VSeite_VH","BSeite_VH","GebindeProVS","Anzahl","Printed_VH","PLZ","VS"};
  /**
   * The stacked VH layout has two place columns, while the AS stacked layout below has four.
   */
  final static String[] TableDruckAlleVHStapel = {"Seite","Printed_VH","VS1","VS2"};
  final static String[] TableDruckAlleAS    = {"BNr","VSeite_AS","BSeite_AS","GebindeProVS","Anzahl","Printed_AS","PLZ","VS"};
  /**
   * The ZBN print header is TableDruckAlleAS with "ZBN" appended at index 8, so the first eight
   * indices stay the same.
   */
  final static String[] TableDruckAlleASZBN = {"BNr","VSeite_AS","BSeite_AS","GebindeProVS","Anzahl","Printed_AS","PLZ","VS","ZBN"};
  final static String[] TableDruckAlleASStapel = {"Seite","Printed_AS","VS1","VS2","VS3","VS4"};
  final static String[] TableDruckEinzel    = {"PLZ","VS","Anzahl","GebindeProVS","GebindeProVS"};
  /**
   * Here "ZBN" is inserted at index 2 rather than appended. Every later column sits one index
   * higher than in TableDruckEinzel; "Anzahl", for example, moves from 2 to 3.
   */
  final static String[] TableDruckEinzelZBN = {"PLZ","VS","ZBN","Anzahl","GebindeProVS","GebindeProVS"};
  final static String[] TablePalette       = {"PalZiel","PalNr","PLZ","ZSP","Gebinde","Anzahl"};
  /**
   * This header differs from TablePalette only at index 4, where it has "Gewicht" instead of
   * "Gebinde". Both have six columns.
   */
  final static String[] TablePaletteKG       = {"PalZiel","PalNr","PLZ","ZSP","Gewicht", "Anzahl"}; 
  /**
   * The print palette header keeps "PalZiel" and "PalNr" at indices 0 and 1 as in the other
   * palette headers, but its later columns differ.
   */
  final static String[] TablePalettePrint       = {"PalZiel","PalNr","Anzahl","AnzGew","AnzGeb","ZustellT"}; 

  // Sales Stati
  final static int SS_STATE_UNITY              = 0;
  /**
   * The sales states run from 0 to 5. SS_STATE_UNITY is the 0 value.
   */
  final static int SS_STATE_REQUESTED          = 1;
  final static int SS_STATE_APPROVED           = 2;
  final static int SS_STATE_REJECTED           = 3;
  final static int SS_STATE_CANCEL_REQUESTED   = 4;
  final static int SS_STATE_EXPIRED             = 5;
  
  // Server Exception Codes
  final static int  SRV_ACC_NOT_ACTIVATED      = 5008;
  /**
   * The two server exception codes are consecutive values, 5008 and 5009.
   */
  final static int  SRV_ACC_LOCKED             = 5009;
    
}
