/*
 * Holds one Bilant1039 record and the rules that check it. For each attribute it keeps the raw
 * text, a parsed value (_f) for numbers and dates, and a pass flag (_ok). checkTag reads the
 * attributes in a fixed order from the shared validator, between startValidation and
 * endValidation. aggregation then applies cross-field rules R5 to R23 to those fields and reports
 * any breach through addError, so it depends on checkTag having filled them. initialization clears
 * every field back to null, 0 or false, and DbAccessImpl later reads the raw strings when
 * inserting the record.
 */
package dalnelia.v0;

import java.util.Date;

public class Bilant1039  extends DataObjectRoot
{
   /**
    * Passed to the base constructor; ID_INT_BILANT1039 is the index of the only tag.
    */
   public static final int TAG_COUNT = 1;
   public static final int ID_INT_BILANT1039 = 0;

   /**
    * Each attribute group below keeps its raw text, its parsed value for numeric or date
    * attributes, and whether the validator accepted it.
    */
   String _luna;
   long _luna_f;
   boolean _luna_ok;

   String _an;
   long _an_f;
   boolean _an_ok;

   String _data_S;
   Date _data_S_f;
   boolean _data_S_ok;

   String _cui;
   boolean _cui_ok;

   String _den;
   boolean _den_ok;

   String _adresa;
   boolean _adresa_ok;

   String _telefon;
   boolean _telefon_ok;

   String _regCom;
   boolean _regCom_ok;

   String _caen;
   boolean _caen_ok;

   String _bifaMC;
   long _bifaMC_f;
   boolean _bifaMC_ok;

   String _bifaDD;
   long _bifaDD_f;
   boolean _bifaDD_ok;

   String _tip_situatie;
   long _tip_situatie_f;
   boolean _tip_situatie_ok;

   String _tipBIL;
   boolean _tipBIL_ok;

   String _codTT;
   long _codTT_f;
   boolean _codTT_ok;

   String _codJJ;
   long _codJJ_f;
   boolean _codJJ_ok;

   String _codPP;
   long _codPP_f;
   boolean _codPP_ok;

   String _nume_admin;
   boolean _nume_admin_ok;

   String _nume_intocmit;
   boolean _nume_intocmit_ok;

   String _calit_intocmit;
   long _calit_intocmit_f;
   boolean _calit_intocmit_ok;

   String _nri_intocmit;
   boolean _nri_intocmit_ok;

   String _totalPlata_A;
   long _totalPlata_A_f;
   boolean _totalPlata_A_ok;

   String _cif_intocmit;
   boolean _cif_intocmit_ok;

 
   public Bilant1039(ValidatorImpl validator, DataObjectRoot headObject)
   {
      super(validator, headObject, TAG_COUNT);
   }
   
   /**
    * Each nextAttribute call consumes the next attribute and returns its text, so the call order
    * here must match the expected attribute order. After each call, its parsed value and pass flag
    * are copied from the validator before the next call is made.
    */
   public void checkTag(int validationType)
   {
      startValidation(validationType);
      // luna must lie in 1..12 and an in 2012..2100; their parsed values steer the checks further
      // down.
      _luna = _validator.nextAttributeInInterval(1L, 12L, "luna",  0, 1, 1);
      _luna_f = _validator._integerValue;
      _luna_ok = _validator._attributeOK;
      _an = _validator.nextAttributeInInterval( 2012L, 2100L, "an",  0, 1, 1);
      _an_f = _validator._integerValue;
      _an_ok = _validator._attributeOK;
      // In extract-values mode only luna and an are read. The method returns before endValidation,
      // and every other field keeps the value set by initialization.
      if (_validator._extractValuesFlag == 1)
      {
         return;
      }
      _data_S = _validator.nextAttribute( "data_S",  0, 3, 1);
      _data_S_f = _validator._dateValue;
      _data_S_ok = _validator._attributeOK;
      // cui goes through the validator's dedicated CUI check instead of a length or list check.
      _cui = _validator.nextAttributeAsCui( "cui", 1);
      _cui_ok = _validator._attributeOK;
      _den = _validator.nextAttribute( "den",  50, 4, 0);
      _den_ok = _validator._attributeOK;
      _adresa = _validator.nextAttribute( "adresa",  200, 4, 0);
      _adresa_ok = _validator._attributeOK;
      _telefon = _validator.nextAttribute( "telefon",  15, 4, 0);
      _telefon_ok = _validator._attributeOK;
      _regCom = _validator.nextAttribute( "regCom",  18, 4, 1);
      _regCom_ok = _validator._attributeOK;

      // The year picks the CAEN list: an = 2024 is checked against _coduriCaen, an = 2025 against
      // _coduriCaen_COMBINAT.
      if (_an_f <= 2024)
      {
         _caen = _validator.nextAttributeInList(_params._coduriCaen, "caen", 4, 4, 1);
      }
      else
      {
         _caen = _validator.nextAttributeInList(_params._coduriCaen_COMBINAT, "caen", 4, 4, 1);
      }

      _caen_ok = _validator._attributeOK;
      // bifaMC and bifaDD accept only 0 or 1, and tip_situatie accepts only 1 or 2.
      _bifaMC = _validator.nextAttributeInInterval( 0L, 1L, "bifaMC",  0, 1, 1);
      _bifaMC_f = _validator._integerValue;
      _bifaMC_ok = _validator._attributeOK;
      _bifaDD = _validator.nextAttributeInInterval( 0L, 1L, "bifaDD",  0, 1, 1);
      _bifaDD_f = _validator._integerValue;
      _bifaDD_ok = _validator._attributeOK;
      _tip_situatie = _validator.nextAttributeInInterval( 1L, 2L, "tip_situatie",  0, 1, 1);
      _tip_situatie_f = _validator._integerValue;
      _tip_situatie_ok = _validator._attributeOK;

      _tipBIL = _validator.nextAttributeInList( _params._tipBil, "tipBIL", 2, 4, 1);
      _tipBIL_ok = _validator._attributeOK;

      // codTT and codJJ are checked against the same county list; codPP uses the property
      // nomenclature.
      _codTT = _validator.nextAttributeInList( _params._listaCodJud, "codTT",  0, 1, 1);
      _codTT_f = _validator._integerValue;
      _codTT_ok = _validator._attributeOK;
      _codJJ = _validator.nextAttributeInList( _params._listaCodJud, "codJJ",  0, 1, 1);
      _codJJ_f = _validator._integerValue;
      _codJJ_ok = _validator._attributeOK;
      _codPP = _validator.nextAttributeInList( _params._nomenProp, "codPP",  0, 1, 1);
      _codPP_f = _validator._integerValue;
      _codPP_ok = _validator._attributeOK;
      _nume_admin = _validator.nextAttribute( "nume_admin",  75, 4, 1);
      _nume_admin_ok = _validator._attributeOK;
      _nume_intocmit = _validator.nextAttribute( "nume_intocmit",  75, 4, 0);
      _nume_intocmit_ok = _validator._attributeOK;
      // calit_intocmit is looked up in the quality nomenclature, and its parsed code drives rules
      // R22 and R23 in aggregation.
      _calit_intocmit = _validator.nextAttributeInList( _params._nomenCalit, "calit_intocmit",  0, 1,  0);
      _calit_intocmit_f = _validator._integerValue;
      _calit_intocmit_ok = _validator._attributeOK;
      _nri_intocmit = _validator.nextAttribute( "nri_intocmit",  15, 4, 0);
      _nri_intocmit_ok = _validator._attributeOK;
      // The interval 0..0 accepts only the value 0 for totalPlata_A.
      _totalPlata_A = _validator.nextAttributeInInterval( 0L, 0L, "totalPlata_A",  0, 1, 1);
      _totalPlata_A_f = _validator._integerValue;
      _totalPlata_A_ok = _validator._attributeOK;
      // The year picks the CIF check mode passed as the second argument: an = 2019 uses 2, an =
      // 2020 or later uses 0.
      if (_an_f < 2020)
      {
         _cif_intocmit = _validator.nextAttributeAsCif("cif_intocmit", 2);
      }
      else
      {
         _cif_intocmit = _validator.nextAttributeAsCif("cif_intocmit", 0);
      }

      _cif_intocmit_ok = _validator._attributeOK;
      endValidation(validationType);
   }

   public void aggregation(int validationType)
   {
      // The date rules run only if data_S parsed. java.util.Date counts years from 1900 and months
      // from 0, so a data_S in March 2025 gives 125 + 1900 = 2025 and 2 + 1 = 3, which are
      // compared with an and luna.
      if(_data_S_ok)
      {
         if((_data_S_f.getYear() + 1900) != _an_f)
         {
            _validator.addError( 1, "R5", "", _validator.fillParams("Anul atributului data_S (@0@) = atributul an (@1@)", new Object[]{_data_S, _an}));
         }
         if((_data_S_f.getMonth() + 1) != _luna_f)
         {
            _validator.addError( 1, "R5.1", "", _validator.fillParams("Luna atributului data_S (@0@) = atributul luna (@1@)", new Object[]{_data_S, _luna}));
         }
      }

      // R18
      if(_bifaMC_f==0)
      {
         // R18: when bifaMC is 0, codJJ must equal codTT. Any other bifaMC value requires codJJ to
         // be 41.
         if(_codJJ_f!=_codTT_f)
         {
            _validator.addError( 1, "R18.1", "", _validator.fillParams("Daca bifaMC = 0 atunci codJJ (@0@) = codTT (@1@)", new Object[]{_codJJ,_codTT}));
         }
      }
      else
      {
         if(_codJJ_f!=41)
         {
            _validator.addError( 1, "R18.2", "", _validator.fillParams("Daca bifaMC = 1 atunci codJJ (@0@) = 41", new Object[]{_codJJ}));
         }
      }

      // R21
      if(_tip_situatie_f==1)
      {
         // R21: tip_situatie 1 requires nume_intocmit and tip_situatie 2 forbids it. Any other
         // tip_situatie value checks nothing here.
         if(_nume_intocmit==null)
         {
            _validator.addError( 1, "R21.1", "", _validator.fillParams("Daca tip situatie = 1 atunci nume_intocmit (@0@) <> null", new Object[]{_nume_intocmit}));
         }
      }
      if(_tip_situatie_f==2)
      {
         if(_nume_intocmit!=null)
         {
            _validator.addError( 1, "R21.2", "", _validator.fillParams("Daca tip situatie = 2 atunci nume_intocmit (@0@) = null", new Object[]{_nume_intocmit}));
         }
      }

      // R22
      if(_tip_situatie_f==1)
      {
         // R22 applies the same 1/2 split to calit_intocmit.
         if(_calit_intocmit==null)
         {
            _validator.addError( 1, "R22.1", "", _validator.fillParams("Daca tip situatie = 1 atunci calit_intocmit (@0@) trebuie preluat din nomenclatorul calitate intocmit", new Object[]{_calit_intocmit}));
         }
      }
      if(_tip_situatie_f==2)
      {
         if(_calit_intocmit!=null)
         {
            _validator.addError( 1, "R22.2", "", _validator.fillParams("Daca tip situatie = 2 atunci calit_intocmit (@0@) = null", new Object[]{_calit_intocmit}));
         }
      }

      // R23.a
      if(_an_f>=2020 && _an_f<=2024)
      {
         // Because && binds tighter than ||, this fails when calit is 21 or 22 without
         // cif_intocmit, or when calit is any other code and cif_intocmit is present. For example,
         // calit 11 with a cif gives R23.a, and calit 21 with no cif gives R23.a as well.
         if(((_calit_intocmit_f==21) || (_calit_intocmit_f==22)) && _cif_intocmit==null || (_calit_intocmit_f!=21 && _calit_intocmit_f!=22) && _cif_intocmit!=null)
         {
            _validator.addError( 1, "R23.a", "",  _validator.fillParams( "daca calit_intocmit=(21,22) atunci cif_intocmit nu trebuie sa fie null altfel cif_intocmit=null (din 05.01.2021)", new Object[0]));
         }
      }

      // R23 - din 2025
      if(_an_f>=2025)
      {
         // From 2025, tip_situatie 2 forbids both nri_intocmit and cif_intocmit. Under
         // tip_situatie 1, calit 11 to 13 forbids nri_intocmit and calit 21 or 22 requires it;
         // other calit codes leave nri unchecked.
         if(_tip_situatie_f ==2)
         {
            if(_nri_intocmit!=null)
            {
               _validator.addError( 1, "R23", "",  _validator.fillParams("daca tip_situatie(@0@) = 2 atunci nri_intocmit(@1@) = null (din 2025)", new Object[]{_tip_situatie, _nri_intocmit}));
            }
         }

         // R23.1 - din 2025
         if( _tip_situatie_f ==1)
         {
            if( (_calit_intocmit_f==11 || _calit_intocmit_f==12 || _calit_intocmit_f==13) && _nri_intocmit!=null)
            {
               _validator.addError( 1, "R23.1", "",  _validator.fillParams("Daca tip_situatie(@0@)=1 si calit_intocmit(@1@)=(11,12,13), atunci nri_intocmit(@2@) trebuie sa fie necompletat", new Object[]{_tip_situatie, _calit_intocmit, _nri_intocmit}));
            }
         }

         // R23.2 - din 2025
         if(_tip_situatie_f ==1)
         {
            if( ((_calit_intocmit_f==21) || (_calit_intocmit_f==22)) && _nri_intocmit==null)
            {
               _validator.addError( 1, "R23.2", "",  _validator.fillParams("Daca tip_situatie(@0@)=1 si calit_intocmit(@1@)=(21,22), atunci nri_intocmit(@2@) trebuie sa fie completat", new Object[]{_tip_situatie, _calit_intocmit, _nri_intocmit}));
            }
         }

         // R23.a1 - din 2025
         if(_tip_situatie_f ==2)
         {
            if(_cif_intocmit!=null)
            {
               _validator.addError( 1, "R23.a1", "",  _validator.fillParams("Daca tip_situatie(@0@)=2 atunci cif_intocmit(@1@) nu trebuie sa fie completat (din 2025)", new Object[]{_tip_situatie, _cif_intocmit}));
            }
         }
      }
   }

   /**
    * Clears every attribute so that nothing from a previous read carries into the next record. Any
    * attribute added to the class needs a reset line here.
    */
   public void initialization()
   {
      _luna = null;
      _luna_f = 0;
      _luna_ok = false;
      _an = null;
      _an_f = 0;
      _an_ok = false;
      _data_S = null;
      _data_S_f = null;
      _data_S_ok = false;
      _cui = null;
      _cui_ok = false;
      _den = null;
      _den_ok = false;
      _adresa = null;
      _adresa_ok = false;
      _telefon = null;
      _telefon_ok = false;
      _regCom = null;
      _regCom_ok = false;
      _caen = null;
      _caen_ok = false;
      _bifaMC = null;
      _bifaMC_f = 0;
      _bifaMC_ok = false;
      _bifaDD = null;
      _bifaDD_f = 0;
      _bifaDD_ok = false;
      _tip_situatie = null;
      _tip_situatie_f = 0;
      _tip_situatie_ok = false;
      _tipBIL = null;
      _tipBIL_ok = false;
      _codTT = null;
      _codTT_f = 0;
      _codTT_ok = false;
      _codJJ = null;
      _codJJ_f = 0;
      _codJJ_ok = false;
      _codPP = null;
      _codPP_f = 0;
      _codPP_ok = false;
      _nume_admin = null;
      _nume_admin_ok = false;
      _nume_intocmit = null;
      _nume_intocmit_ok = false;
      _calit_intocmit = null;
      _calit_intocmit_f = 0;
      _calit_intocmit_ok = false;
      _nri_intocmit = null;
      _nri_intocmit_ok = false;
      _totalPlata_A = null;
      _totalPlata_A_f = 0;
      _totalPlata_A_ok = false;
      _cif_intocmit = null;
      _cif_intocmit_ok = false;
   }
}
