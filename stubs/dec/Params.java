// Stand-in for the host's dec framework: not the host's code, written from what this plug-in calls.
package dec;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * The host's settings, loaded from a properties file.
 */
public class Params
{
   private static final Properties _properties = new Properties();

   public static void load(String settingsFile) throws IOException
   {
      try (Reader reader = new FileReader(settingsFile))
      {
         _properties.clear();
         _properties.load(reader);
      }
   }

   public static String getProperty(String name)
   {
      return _properties.getProperty(name);
   }

   /**
    * Makes the folder path and gives it with a closing separator or, with ext, the file
    * path/id+ext inside it; null for a null path.
    */
   public static String establishPath(String path, long id, String ext)
   {
      if (path == null)
         return null;
      new File(path).mkdirs();
      if (!path.endsWith("/") && !path.endsWith(File.separator))
         path = path + File.separator;
      return ext == null ? path : path + id + ext;
   }
}
