// Stand-in for the host's dec framework: not the host's code, written from what this plug-in calls.
package dec;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

/**
 * The host's side of a validator plug-in: picks the version row by the declaration's period and
 * runs the ValidatorImpl of that version's package.
 */
public class ValidatorRoot
{
   private String _name;
   /// randuri "YYYY-MM versiune N indicator data"
   private String[] _rows;
   /// randul folosit la ultima validare
   public String _rowUsed;

   protected void initialize(String name, String[] rows)
   {
      _name = name;
      _rows = rows;
   }

   /**
    * Validates the declaration and fills info. With a settings file, a declaration with no error
    * is then loaded into the database under info._decId.
    */
   public List<String> validate(String xmlFile, Info info, String settingsFile) throws Exception
   {
      _rowUsed = null;
      DECValidatorRoot validator = create(_rows[_rows.length - 1], info);
      validator._extractValuesFlag = 1;
      List<String> errors = validator.parse(xmlFile);
      String period;
      try
      {
         period = String.format("%04d-%02d", Integer.parseInt(info._an), Integer.parseInt(info._luna));
      }
      catch (RuntimeException e)
      {
         if (errors.isEmpty())
            validator.addError(1, "", "", "perioada declaratiei " + _name + " nu poate fi citita");
         return errors;
      }
      for (String row : _rows)
      {
         if (row.substring(0, 7).compareTo(period) <= 0 && (_rowUsed == null || row.compareTo(_rowUsed) > 0))
            _rowUsed = row;
      }
      if (_rowUsed == null)
      {
         validator.addError(1, "", "", validator.fillParams("perioada @0@ este anterioara primei versiuni (@1@)", new Object[]{period, _rows[0]}));
         return errors;
      }
      errors = create(_rowUsed, info).parse(xmlFile);
      if (!errors.isEmpty() || settingsFile == null)
         return errors;

      Params.load(settingsFile);
      try (Connection connection = DriverManager.getConnection(Params.getProperty("jdbc.url"),
         Params.getProperty("jdbc.user"), Params.getProperty("jdbc.password")))
      {
         validator = create(_rowUsed, info);
         validator._writeDB = true;
         String msg = validator.getDbAccess().connectDB(connection);
         if (msg != null)
         {
            validator.addError(1, "", "", msg);
            return validator._errors;
         }
         errors = validator.parse(xmlFile);
         validator.endDeclaratie((int) info._decId);
      }
      return errors;
   }

   /// ValidatorImpl din pachetul <pachetul validatorului>.vN al randului
   private DECValidatorRoot create(String row, Info info) throws ReflectiveOperationException
   {
      String className = getClass().getPackage().getName() + ".v" + row.split(" ")[2] + ".ValidatorImpl";
      DECValidatorRoot validator = (DECValidatorRoot) Class.forName(className).getDeclaredConstructor().newInstance();
      validator._info = info;
      return validator;
   }
}
