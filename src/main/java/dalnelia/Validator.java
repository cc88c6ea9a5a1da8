/*
 * Validator for the s1039 declaration; its constructor hands the declaration name and the version
 * table to the inherited initialize.
 */
package dalnelia;

import dec.ValidatorRoot;

public class Validator extends ValidatorRoot
{
   public static final String DECLARATION_name = "s1039";

   private static String[] _dateVersionTable =
   {
      "2012-01 J1.0.3 0 0 2015-03-23",
      "2021-01 J1.0.6 0 0 2025-03-03"
   };

   public Validator()
   {
      initialize(DECLARATION_name, _dateVersionTable);
   }
}
