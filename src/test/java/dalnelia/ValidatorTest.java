/*
 * Checks the S1039 validator end to end. Each test builds a one-element Bilant1039 document from a
 * fixed valid set of attributes, with some of them changed or dropped. It runs validate without a
 * settings file, so nothing is loaded. It then compares the errors, reduced to rule codes or
 * attribute names, with the expected list. Some tests also read the version row the validator
 * chose and the values it put into Info.
 */
package dalnelia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dec.Info;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValidatorTest
{
   /// o declaratie fara erori pentru decembrie 2025
   private static final String[] VALID =
   {
      "luna", "12", "an", "2025", "data_S", "31.12.2025", "cui", "12345674", "den", "Exemplu SRL",
      "adresa", "Str. Lunga 1, Brasov", "telefon", "0268111222", "regCom", "J08/123/2010", "caen", "6210",
      "bifaMC", "0", "bifaDD", "0", "tip_situatie", "1", "tipBIL", "BS", "codTT", "8", "codJJ", "8",
      "codPP", "21", "nume_admin", "Popescu Ion", "nume_intocmit", "Ionescu Ana", "calit_intocmit", "21",
      "nri_intocmit", "12345", "totalPlata_A", "0", "cif_intocmit", "1850101080033"
   };

   @TempDir
   Path _dir;

   /**
    * JUnit creates a new test instance for each method, so each test starts with a fresh validator
    * and Info.
    */
   Validator _validator = new Validator();
   Info _info = new Info();

   /// the valid declaration with the attributes given as name, value pairs changed (null drops one)
   static Path declaration(Path dir, String... changes) throws Exception
   {
      Map<String, String> attributes = new LinkedHashMap<>();
      for (int i = 0; i < VALID.length; i += 2)
         attributes.put(VALID[i], VALID[i + 1]);
      // A changed name already in the LinkedHashMap keeps its original position, while a new name
      // such as extra is appended after the valid ones.
      for (int i = 0; i < changes.length; i += 2)
         attributes.put(changes[i], changes[i + 1]);
      StringBuilder xml = new StringBuilder("<Bilant1039 xmlns=\"mfp:anaf:dgti:s1039:declaratie:v1\""
         + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"mfp:anaf:dgti:s1039:declaratie:v1 S1039.xsd\"");
      // A null value leaves the attribute out entirely, which is how the tests make an attribute
      // missing.
      attributes.forEach((name, value) -> xml.append(value == null ? "" : " " + name + "=\"" + value + "\""));
      return write(dir, xml + "/>");
   }

   static Path write(Path dir, String xml) throws Exception
   {
      // createTempFile gives each document a unique name, so several validations in one test can
      // share the temporary folder without overwriting each other.
      return Files.writeString(Files.createTempFile(dir, "s1039", ".xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml);
   }

   /// the code of each error, or the attribute that an attribute error names
   private List<String> codes(String... changes) throws Exception
   {
      List<String> codes = new ArrayList<>();
      for (String error : _validator.validate(declaration(_dir, changes).toString(), _info, null))
      {
         String[] words = error.split(" ");
         // An error reads "[1] R5 ..." when it has a rule code, or "[1] atributul cui (4) ..."
         // when it names an attribute. So the second word is the code, or else the third word is
         // the attribute name.
         codes.add(words[1].equals("atributul") ? words[2] : words[1]);
      }
      return codes;
   }

   @Test
   void validDeclarationFillsTheInfo() throws Exception
   {
      assertEquals(List.of(), codes());
      // The period 2025-12 selects the row starting 2021-01, the latest row that does not start
      // after the period.
      assertEquals("2021-01 J1.0.6 0 0 2025-03-03", _validator._rowUsed);
      assertEquals("12", _info._luna);
      assertEquals("2025", _info._an);
      assertEquals("12345674", _info._cif);
      assertEquals("21 - Persoana fizica autorizata membra CECCAR", _info._functieDeclar);
      assertEquals("21 - Societati comerciale cu capital privat autohton", _info._values.get("codPP"));
      assertEquals("6210", _info._values.get("caen"));
   }

   @Test
   void faultyDeclarationReportsEveryError() throws Exception
   {
      // The dropped mandatory regCom and the unknown extra attribute are each reported under the
      // attribute's name, while codJJ 41 with bifaMC 0 gives R18.1.
      assertEquals(List.of("cui", "telefon", "regCom", "tipBIL", "codPP", "totalPlata_A", "extra", "R18.1"),
         codes("cui", "12345678", "telefon", "0268111222333444", "regCom", null, "tipBIL", "XX",
            "codPP", "99", "totalPlata_A", "5", "extra", "1", "codJJ", "41"));
   }

   @Test
   void dataSMustMatchYearAndMonth() throws Exception
   {
      assertEquals(List.of("R5"), codes("data_S", "31.12.2024"));
      assertEquals(List.of("R5.1"), codes("data_S", "30.11.2025"));
      // The date 31.02 does not exist and 31.12.2025x has trailing text, so both are reported as
      // errors of data_S itself rather than as R5 or R5.1.
      assertEquals(List.of("data_S"), codes("data_S", "31.02.2025"));
      assertEquals(List.of("data_S"), codes("data_S", "31.12.2025x"));
   }

   @Test
   void countyCodesFollowBifaMC() throws Exception
   {
      assertEquals(List.of("R18.1"), codes("codJJ", "9"));
      assertEquals(List.of("R18.2"), codes("bifaMC", "1"));
      // County 41 is accepted only together with bifaMC 1, while bifaMC 1 with the default county
      // 8 gives R18.2.
      assertEquals(List.of(), codes("bifaMC", "1", "codJJ", "41"));
   }

   @Test
   void preparerFollowsTheStatementType() throws Exception
   {
      assertEquals(List.of("R21.1", "R22.1"), codes("nume_intocmit", null, "calit_intocmit", null));
      assertEquals(List.of("R21.2", "R22.2"), codes("tip_situatie", "2", "nri_intocmit", null, "cif_intocmit", null));
   }

   @Test
   void cifIntocmitFollowsCapacityFrom2020To2024() throws Exception
   {
      // For 2024 the caen is changed to 6201, because the default 6210 is rejected for that year,
      // as caenListDependsOnTheYear shows.
      assertEquals(List.of(), codes("an", "2024", "data_S", "31.12.2024", "caen", "6201"));
      assertEquals(List.of("R23.a"), codes("an", "2024", "data_S", "31.12.2024", "caen", "6201", "cif_intocmit", null));
      assertEquals(List.of("R23.a"), codes("an", "2020", "data_S", "31.12.2020", "caen", "6201", "calit_intocmit", "11"));
      // before 2020 cif_intocmit is taken as it is
      assertEquals(List.of(), codes("an", "2019", "data_S", "31.12.2019", "caen", "6201", "calit_intocmit", "11", "cif_intocmit", "123"));
   }

   @Test
   void rulesFrom2025() throws Exception
   {
      assertEquals(List.of("R21.2", "R22.2", "R23", "R23.a1"), codes("tip_situatie", "2"));
      assertEquals(List.of("R23.1"), codes("calit_intocmit", "12"));
      assertEquals(List.of("R23.2"), codes("calit_intocmit", "22", "nri_intocmit", null));
   }

   @Test
   void caenListDependsOnTheYear() throws Exception
   {
      assertEquals(List.of(), codes("caen", "6201"));
      assertEquals(List.of("caen"), codes("caen", "6299"));
      assertEquals(List.of("caen"), codes("an", "2024", "data_S", "31.12.2024"));
   }

   @Test
   void cuiAndCifControlDigits() throws Exception
   {
      assertEquals(List.of(), codes("cui", "42213063", "cif_intocmit", "14332140"));
      // The one-digit cui is rejected, and this CNP differs from the valid one only in its last,
      // control digit.
      assertEquals(List.of("cui", "cif_intocmit"), codes("cui", "4", "cif_intocmit", "1850101080034"));
   }

   @Test
   void versionRowFollowsThePeriod() throws Exception
   {
      codes("an", "2020", "data_S", "31.12.2020", "caen", "6201");
      // A 2020 period falls before 2021-01, so the row starting 2012-01 is chosen, while the
      // period 2021-01 itself picks the 2021-01 row.
      assertEquals("2012-01 J1.0.3 0 0 2015-03-23", _validator._rowUsed);
      codes("luna", "1", "an", "2021", "data_S", "31.01.2021", "caen", "6201");
      assertEquals("2021-01 J1.0.6 0 0 2025-03-03", _validator._rowUsed);
      List<String> errors = _validator.validate(declaration(_dir, "an", "2011").toString(), _info, null);
      // The year 2011 comes before the first row's start, so the period error comes after any
      // other errors and is checked as the last one.
      assertTrue(errors.get(errors.size() - 1).contains("perioada 2011-12 este anterioara primei versiuni"), errors.toString());
      // Without an, only the missing attribute is reported, and no period or version error is
      // added on top of it.
      assertEquals(List.of("an"), codes("an", null));
   }

   @Test
   void documentStructureErrors() throws Exception
   {
      // An unclosed root, a root without the declaration namespace and an unknown root tag must
      // each give exactly one error.
      for (String xml : new String[]
         {
            "<Bilant1039 xmlns=\"mfp:anaf:dgti:s1039:declaratie:v1\" luna=\"12\" an=\"2025\">",
            "<Bilant1039 luna=\"12\" an=\"2025\"/>",
            "<Altceva xmlns=\"mfp:anaf:dgti:s1039:declaratie:v1\" luna=\"12\" an=\"2025\"/>"
         })
      {
         List<String> errors = _validator.validate(write(_dir, xml).toString(), _info, null);
         assertEquals(1, errors.size(), errors.toString());
      }
   }
}
