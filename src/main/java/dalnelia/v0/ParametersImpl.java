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
         file.load(in);
      }
      catch (IOException e)
      {
         throw new UncheckedIOException(e);
      }
      _coduriCaen = file.getProperty("coduriCaen").trim().split("\\s+");
      _coduriCaen_NOU = file.getProperty("coduriCaen_NOU").trim().split("\\s+");
      TreeSet<String> both = new TreeSet<>(Arrays.asList(_coduriCaen));
      both.addAll(Arrays.asList(_coduriCaen_NOU));
      _coduriCaen_COMBINAT = both.toArray(new String[0]);
      _tipBil = file.getProperty("tipBil").trim().split("\\s+");
      _listaCodJud = Arrays.stream(file.getProperty("listaCodJud").trim().split("\\s+")).map(Long::valueOf).toArray(Long[]::new);
      _nomenProps = nomen(file, "nomenProp.");
      _nomenProp = codes(_nomenProps);
      _nomenCalits = nomen(file, "nomenCalit.");
      _nomenCalit = codes(_nomenCalits);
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
      return Arrays.stream(nomen).map(n -> (long) n._code).toArray(Long[]::new);
   }
}
