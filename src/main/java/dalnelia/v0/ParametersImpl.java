/*
 * Loads the S1039 nomenclatures from the nomenclatoare.properties resource in this class's
 * package, once, in the constructor, and fills the inherited Parameters arrays. Code lists are
 * values separated by whitespace, and each nomenclature comes from prefixed keys, sorted, with a
 * code array built in the same order.
 */
package dalnelia.v0;

import dalnelia.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The nomenclatures of the S1039 rules, loaded from nomenclatoare.properties beside this class.
 */
public class ParametersImpl extends Parameters
{
   public ParametersImpl()
   {
      Properties file = new Properties();
      try (InputStream in = ParametersImpl.class.getResourceAsStream("nomenclatoare.properties"))
      {
         // A missing resource gives a null stream, which Properties.load rejects with a
         // NullPointerException instead of the IOException wrapped below.
         file.load(in);
      }
      catch (IOException e)
      {
         throw new UncheckedIOException(e);
      }
      _coduriCaen = list(file, "coduriCaen");
      _coduriCaen_NOU = list(file, "coduriCaen_NOU");
      // The combined list is the sorted union with duplicates dropped, so an old list "A B" and a
      // new list "B C" give A, B, C.
      TreeSet<String> both = new TreeSet<>(Arrays.asList(_coduriCaen));
      both.addAll(Arrays.asList(_coduriCaen_NOU));
      _coduriCaen_COMBINAT = both.toArray(new String[0]);
      _tipBil = list(file, "tipBil");
      _listaCodJud = Arrays.stream(list(file, "listaCodJud")).map(Long::valueOf).toArray(Long[]::new);
      _nomenProps = nomen(file, "nomenProp.");
      _nomenProp = codes(_nomenProps);
      _nomenCalits = nomen(file, "nomenCalit.");
      _nomenCalit = codes(_nomenCalits);
   }

   /// valorile cheii, separate prin spatii
   private static String[] list(Properties file, String key)
   {
      // Trimming first keeps leading blanks from producing an empty first element, so " 1  2 "
      // gives 1 and 2.
      return file.getProperty(key).trim().split("\\s+");
   }

   /// cheile prefix<cod> = denumire, ordonate dupa cod
   private static Nomen[] nomen(Properties file, String prefix)
   {
      List<Nomen> list = new ArrayList<>();
      for (String key : file.stringPropertyNames())
      {
         if (key.startsWith(prefix))
            list.add(new Nomen(Integer.parseInt(key.substring(prefix.length())), file.getProperty(key)));
      }
      Nomen[] nomen = list.toArray(new Nomen[0]);
      Arrays.sort(nomen);
      return nomen;
   }

   private static Long[] codes(Nomen[] nomen)
   {
      // Index i here holds the code of entry i of the sorted nomen array.
      return Arrays.stream(nomen).map(n -> (long) n._code).toArray(Long[]::new);
   }
}
