/*
 * Tests loading a valid declaration into PostgreSQL. The schema script runs once before all tests.
 * Each load writes a copy of the shared settings with the source, PDF and archive folders moved
 * under a temporary directory, then validates with that settings file so that a declaration with
 * no errors is stored. The tests check the stored row and the archived files. They also check that
 * a missing source PDF, or an unset PDF path, yields exactly one error and leaves the source file
 * in place.
 */
package dalnelia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dec.Info;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loading runs against the PostgreSQL at localhost:5432, database test.
 */
class LoaderTest
{
   private static final Properties SETTINGS = new Properties();

   @TempDir
   Path _dir;

   /**
    * A random id for each test instance keeps rows left by earlier runs in the same database from
    * matching the decl_id query below.
    */
   private final int _decId = new Random().nextInt(1_000_000_000);

   @BeforeAll
   static void createSchema() throws Exception
   {
      try (InputStream in = LoaderTest.class.getResourceAsStream("/s1039.properties"))
      {
         SETTINGS.load(in);
      }
      try (Connection connection = connect(); Statement statement = connection.createStatement())
      {
         // The whole script is sent as one string, and the PostgreSQL driver runs the
         // semicolon-separated statements in it in order.
         statement.execute(Files.readString(Path.of("src/main/sql/s1039_loader.sql")));
      }
   }

   private static Connection connect() throws Exception
   {
      return DriverManager.getConnection(SETTINGS.getProperty("jdbc.url"), SETTINGS.getProperty("jdbc.user"),
         SETTINGS.getProperty("jdbc.password"));
   }

   /// loads the valid declaration with the shipped settings, its folders moved under _dir
   private List<String> load(boolean withPdfPath, boolean withSource) throws Exception
   {
      Properties settings = new Properties();
      settings.putAll(SETTINGS);
      settings.setProperty("sursaaixPath", _dir.resolve("sursa").toString());
      settings.setProperty("bilantpdfPath_2025", _dir.resolve("pdf").toString());
      settings.setProperty("bilantPath_2025", _dir.resolve("zip").toString());
      // Removing the key covers the case where the PDF folder is not configured at all.
      if (!withPdfPath)
         settings.remove("bilantpdfPath_2025");
      Path file = _dir.resolve("s1039.properties");
      try (OutputStream out = Files.newOutputStream(file))
      {
         settings.store(out, null);
      }
      if (withSource)
         Files.writeString(Files.createDirectories(_dir.resolve("sursa")).resolve(_decId + ".pdf"), "%PDF");
      Info info = new Info();
      info._decId = _decId;
      // The declaration is left unchanged, so any error here comes from loading rather than from
      // validation.
      return new Validator().validate(ValidatorTest.declaration(_dir).toString(), info, file.toString());
   }

   @Test
   void loadsTheDeclarationAndArchivesItsPdf() throws Exception
   {
      assertEquals(List.of(), load(true, true));
      int key;
      try (Connection connection = connect();
         PreparedStatement select = connection.prepareStatement("select id, cui from s1039_loader.bilant1039 where decl_id = ?"))
      {
         select.setInt(1, _decId);
         ResultSet row = select.executeQuery();
         assertTrue(row.next());
         key = row.getInt(1);
         // This is the cui of the valid declaration built by ValidatorTest.
         assertEquals("12345674", row.getString(2));
         assertFalse(row.next());
      }
      // The archived files are named after the table's own id, not after the declaration id.
      assertEquals("%PDF", Files.readString(_dir.resolve("pdf/S1039/74/" + key + ".pdf")));
      assertEquals("%PDF", Files.readString(_dir.resolve("zip/S1039/74/" + key + ".zip")));
      assertFalse(Files.exists(_dir.resolve("sursa/" + _decId + ".pdf")));
   }

   @Test
   void missingSourceOrUnsetPathIsAnError() throws Exception
   {
      List<String> errors = load(true, false);
      assertEquals(1, errors.size());
      assertTrue(errors.get(0).contains("cale sursa PDF"), errors.toString());

      // The second load in the same test creates the source file again, so the check below shows
      // that a failed load leaves the file where it was.
      errors = load(false, true);
      assertEquals(1, errors.size());
      assertTrue(errors.get(0).contains("cale sursa PDF"), errors.toString());
      assertTrue(Files.exists(_dir.resolve("sursa/" + _decId + ".pdf")));
   }
}
