// Stand-in for the host program: not the host's code, written from what this plug-in needs to run.
package dec;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Runs the plug-in on a declaration: java -jar s1039-validator.jar declaration.xml
 * [settings.properties declaration-id]; the second form also loads a clean declaration.
 */
public class Main
{
   public static void main(String[] args) throws Exception
   {
      if (args.length != 1 && args.length != 3)
      {
         System.err.println("folosire: <declaratie.xml> [<fisier setari> <id declaratie>]");
         System.exit(2);
      }
      Info info = new Info();
      String settings = null;
      if (args.length == 3)
      {
         settings = args[1];
         info._decId = Long.parseLong(args[2]);
      }
      ValidatorRoot validator = (ValidatorRoot) Class.forName("dalnelia.Validator").getDeclaredConstructor().newInstance();
      List<String> errors = validator.validate(args[0], info, settings);
      System.out.println("versiune: " + validator._rowUsed);
      for (String error : errors)
         System.out.println(error);
      System.out.println("erori: " + errors.size());
      for (Field field : Info.class.getFields())
      {
         if (field.getType() == String.class)
            System.out.println(field.getName() + " = " + field.get(info));
      }
      for (Map.Entry<String, String> value : info._values.entrySet())
         System.out.println(value.getKey() + " = " + value.getValue());
      if (settings != null && errors.isEmpty())
         System.out.println("declaratia " + info._decId + " a fost incarcata si arhivata");
      System.exit(errors.isEmpty() ? 0 : 1);
   }
}
