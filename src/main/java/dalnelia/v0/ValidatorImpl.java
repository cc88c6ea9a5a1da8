/*
 * Validates a declaration document whose single root tag is Bilant1039, through the callbacks of
 * DECValidatorRoot. The constructor registers the tag table, the precedence table and the
 * namespace. initializareDocument prepares the shared _Bilant1039 object, which the start-tag
 * callback initializes and checks, and which the end-tag callback aggregates. When _writeDB is
 * set, the end-tag callback stores the object through the DbAccessImpl created by getDbAccess,
 * then copies the source PDF into a yearly PDF folder and again as a .zip. finalizareDocument
 * copies header fields into Info, looking up two codes in sorted nomenclatures.
 */
package dalnelia.v0;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;
import dec.Params;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

import dalnelia.Parameters;

/**
 * getDbAccess must run before validareEndTag with _writeDB set and before endDeclaratie, because
 * both dereference _dbObj.
 */
public class ValidatorImpl extends DECValidatorRoot {
  /// id tag
  static final int      ID_BILANT1039 = 0;

  /// tabela tag-uri, pentru stabilire corespondenta valorilor
  private static DECTag[] _taguri = new DECTag[] {
    new DECTag("Bilant1039", ID_BILANT1039, 1, 1, false)
  };

  /// tabela pentru indici la valorile din grupe de tag-uri (vezi init.)
  private static long[] _tabelPrecedenta = {
      start(ID_BILANT1039), endStart(ID_BILANT1039, 0)
  };

  /// obiect de acces la date, creat in getDbAccess
  private DbAccessImpl _dbObj = null;

  /**
   * Created once and reused across documents; every callback dereferences it, so
   * initializareDocument must run first.
   */
  Bilant1039 _Bilant1039 = null;

  /// constructor
  public ValidatorImpl() {
    init(_taguri, _tabelPrecedenta, DEC_NAMESPACE);
  }

  /// metoda abstracta ancestor, instantiere (creare) obiect grupare 0
  public void initializareDocument() {
    // The first call builds the object; later calls keep it and only reload its parameters through
    // setParams.
    if (_Bilant1039 == null)
      _Bilant1039 = new Bilant1039(this, null);
    else
      _Bilant1039.setParams();
  }

  /// metoda abstractă ancestor, completare informatii despre declaratie
  /// la sfarsitul procesarii documentului
  public void finalizareDocument(Info info) {
      Parameters.Nomen nomencl = new Parameters.Nomen();

    // The period type is fixed to "L", and both month and period take _luna.
    info._tipPerioada = "L";
    info._luna = adjustString(_Bilant1039._luna);
    info._perioada = adjustString(_Bilant1039._luna);
    info._an = adjustString(_Bilant1039._an);

    // Any non-zero extraction flag stops here, so only the period fields are filled.
    if (_extractValuesFlag != 0)
        return;

    info._cif = adjustString(_Bilant1039._cui);
    info._denumire = adjustString(_Bilant1039._den);
    info._adresa = adjustString(_Bilant1039._adresa);
    info._telefon = adjustString(_Bilant1039._telefon);
    info._numeDeclar = adjustString(_Bilant1039._nume_admin);
    info._prenumeDeclar = adjustString(_Bilant1039._nume_intocmit);
    // The long code is cast to int, which keeps only its low 32 bits. Arrays.binarySearch without
    // a comparator uses the elements' natural ordering, so _nomenCalits must be sorted by it.
    nomencl._code = (int) _Bilant1039._calit_intocmit_f;
    int ind = Arrays.binarySearch(_Bilant1039._params._nomenCalits, nomencl);
    String nomenc;
    
    // A negative index means the code was not found. For example, code 5 with name X gives "5 -
    // X", and an unknown code 5 gives just "5".
    if(ind < 0) 
       nomenc = Long.toString(_Bilant1039._calit_intocmit_f);
    else       
       nomenc = Long.toString(_Bilant1039._calit_intocmit_f) + " - " + _Bilant1039._params._nomenCalits[ind]._name;        
    info._functieDeclar = adjustString(nomenc);
    info._sumaControl =  adjustString(_Bilant1039._totalPlata_A);
    
    info.setValue("data_S", adjustString(_Bilant1039._data_S));
    info.setValue("regCom", adjustString(_Bilant1039._regCom));
    info.setValue("caen", adjustString(_Bilant1039._caen));
    info.setValue("bifaMC", adjustString(_Bilant1039._bifaMC));
    info.setValue("bifaDD", adjustString(_Bilant1039._bifaDD));
    info.setValue("tip_situatie", adjustString(_Bilant1039._tip_situatie));
    info.setValue("tipBIL", adjustString(_Bilant1039._tipBIL));
    info.setValue("codTT", adjustString(_Bilant1039._codTT));
    info.setValue("codJJ", adjustString(_Bilant1039._codJJ));
    info.setValue("codPP", adjustString(_Bilant1039._codPP));
    info.setValue("calit_intocmit", adjustString(_Bilant1039._calit_intocmit));
    info.setValue("nri_intocmit", adjustString(_Bilant1039._nri_intocmit));
    // The same lookup, against _nomenProps, turns the codPP code into "code - name" text.
    nomencl._code = (int) _Bilant1039._codPP_f;
    ind = Arrays.binarySearch(_Bilant1039._params._nomenProps, nomencl);
    
    if(ind < 0) 
      nomenc = Long.toString(_Bilant1039._codPP_f);
    else       
      nomenc = Long.toString(_Bilant1039._codPP_f) + " - " + _Bilant1039._params._nomenProps[ind]._name;
    info.setValue("codPP", adjustString(nomenc));
    info.setValue("cif_intocmit", adjustString(_Bilant1039._cif_intocmit));
  }

  /**
   * Creaza si returneaza obiectul de acces la date
   */
  protected DECDbAccessRoot getDbAccess() {
    // Each call replaces _dbObj, so later calls use the last instance created.
    _dbObj = new DbAccessImpl();
    return _dbObj;
  }

  /**
   * Appends File.separator unless the path already ends in / or \, so "/data" becomes "/data/" on
   * Unix; null passes through unchanged.
   */
  private static String padPath(String s) {
      if(s != null && 
         !s.endsWith("/") && !s.endsWith("\\")) {
          return s + File.separator;
      }
      else
          return s;
  }

  /** Copiaza fisier sursa ca noul fisier destinatie 
    * @param fileSource original full fileSource name
    * @param fileDest destination full fileSource name/path
    * @return string line (error message) or null
    */
  private String copyFile(String fileSource, String fileDest) {
      // Try-with-resources closes both streams even when the copy fails. Opening fileDest creates
      // or truncates it.
      try (FileInputStream fis = new FileInputStream(fileSource);
           FileOutputStream fos = new FileOutputStream(fileDest)) {

        int nRead;
        byte[] buffer = new byte[1024];
        // read returns -1 at end of stream. Writing only nRead bytes keeps the last, partly filled
        // buffer from adding stale bytes.
        while ((nRead = fis.read(buffer)) != -1) {
            fos.write(buffer, 0, nRead);
        }
        
        return null;
      }
      catch(Throwable tr) {
            // Any Throwable, errors included, becomes the returned message instead of propagating.
            return tr.toString();
      }
  } 
  /** apel la inceputul lecturarii unui tag */
  public int validareStartTag(int id) {
    switch (id) {
    case ValidatorImpl.ID_BILANT1039:
      _Bilant1039.initialization();
      // An extraction flag of 1 becomes 2 once the root tag starts; other values stay as they are.
      _Bilant1039.checkTag( 0);
      if (_extractValuesFlag == 1) 
          _extractValuesFlag = 2;
      break;
    } // switch  

    return 0;
  }

  /** apel la terminarea citiri unui tag */
  public int validareEndTag(int id) {
      String _fileName = null, 
           _sursaPdf = null,
           _pdfPath = null, _copyError = null,
           _cuiLastTwo = null, zipDest = null;

    switch (id) {
    case ValidatorImpl.ID_BILANT1039:
      // Aggregation runs before the insert, so the database receives the aggregated object.
      _Bilant1039.aggregation(0);
      if (_writeDB)
        _dbObj.insertBilant1039(_Bilant1039);

      if(_writeDB)
        _fileName = _dbObj.validariFinale();
      if(_writeDB) {
          _cuiLastTwo = _Bilant1039._cui;
          // Takes the last two characters of _cui, e.g. "12345678" gives "78". A _cui shorter than
          // two characters makes substring throw.
          _cuiLastTwo = _cuiLastTwo.substring(_cuiLastTwo.length() - 2);
      // establish PDF file extract name
          _sursaPdf = Params.establishPath(
               Params.getProperty("sursaaixPath"), _info._decId, ".pdf");
          // The path is built as bilantpdfPath_<year>/S1039/<last two>/. padPath adds a separator
          // only where none ends the part.
          // An unset path stays null, so the check below reports it.
          _pdfPath = Params.getProperty("bilantpdfPath_" + _Bilant1039._an);
          if (_pdfPath != null)
              _pdfPath = Params.establishPath(padPath(padPath(padPath(_pdfPath)
                  + Parameters.DECLARATION_name.toUpperCase()) + _cuiLastTwo), 0, null) + _fileName + ".pdf";

          // The copy needs the source to exist and the destination to be resolved; otherwise a
          // level-3 error names both paths.
          if(_sursaPdf != null && new File(_sursaPdf).exists() && _pdfPath != null) {
              // copy pdf sursa    
              if(new File(_pdfPath).exists()) {
                  // The delete result is ignored; a problem surfaces only if the copy that follows
                  // fails.
                  new File(_pdfPath).delete();        
              }        
              _copyError = copyFile(_sursaPdf, _pdfPath);
              if(_copyError != null) {
                  addError(3, "", "",
                    fillParams("eroare copiere sursa PDF (@0@) la destinatie PDF (@1@): @2@",
                        new Object[]{_sursaPdf, _pdfPath, _copyError}), 3);
                  // Leaves the switch, skipping the zip copy and keeping the source file.
                  break;
              }  
              
              // The zip destination reuses _pdfPath, with the same layout under bilantPath_<year>
              // but a .zip extension. zipDest keeps it for cleanup.
              _pdfPath = Params.getProperty("bilantPath_" + _Bilant1039._an);
              if (_pdfPath != null)
                  _pdfPath = Params.establishPath(padPath(padPath(padPath(_pdfPath)
                      + Parameters.DECLARATION_name.toUpperCase()) + _cuiLastTwo), 0, null) + _fileName + ".zip";
              zipDest = _pdfPath;
              if(_sursaPdf != null && new File(_sursaPdf).exists()&& _pdfPath != null) {
                  // copy sursa ca zip
                  if(new File(_pdfPath).exists()) {
                      new File(_pdfPath).delete();        
                  }        
                  _copyError = copyFile(_sursaPdf, _pdfPath);
                  if(_copyError != null) {
                      addError(3, "", "",
                        fillParams("eroare copiere sursa ZIP (@0@) la destinatie ZIP (@1@): @2@",
                            new Object[]{_sursaPdf, _pdfPath, _copyError}), 3);
                      // sterge destinatia zip ramasa dupa copierea esuata
                      if (zipDest != null) 
                        new File(zipDest).delete();
                      break;
                  }
                  // The source is removed only after both copies succeed.
                  new File(_sursaPdf).delete();
              }
              else{
                  addError(3, "", "",
                      fillParams("cale sursa ZIP (@0@) sau cale destinatie ZIP (@1@) necompletate sau incorecte" ,
                          new Object[]{_sursaPdf, _pdfPath}), 3);
                  // If the zip path could not be resolved, the PDF copy stays and the source is
                  // kept.
                  if (zipDest != null) 
                    new File(zipDest).delete();
              }
          }
          else{
              addError(3, "", "",
                  fillParams("cale sursa PDF (@0@) sau cale destinatie PDF (@1@) necompletate sau incorecte" ,
                      new Object[]{_sursaPdf, _pdfPath}), 3);
          }
      }
      break;    
    } // switch
    
    // Problems are reported through addError.
    return 0;
  }

    protected void endDeclaratie(int phase) {
        // Delegates to the data-access object made by getDbAccess.
        _dbObj.endDeclaratie(phase);
    }

      /**
       * Passed to init by the constructor together with both tables.
       */
      static final String DEC_NAMESPACE = "mfp:anaf:dgti:s1039:declaratie:v1";

}
