/*
 * Holds the lookup data used when checking s1039 declarations: CAEN code lists, tipBil values,
 * county codes and the property and quality nomenclatures. Nomen pairs a numeric code with a name
 * and sorts by that code.
 */
package dalnelia;

public abstract class Parameters
{
   public static final String DECLARATION_name = "s1039";
   public static class Nomen implements Comparable
   {
      public Nomen(int code, String name)
      {
         _code = code;_name = name;
      }

      public Nomen()
      {

      }

      public int _code;
      public String _name;

      public int compareTo(Object obj)
      {
         return _code - ((Nomen)obj)._code;
      }
   }

   public String[] _coduriCaen;
   public String[] _tipBil;
   public Long[] _listaCodJud;
   public Long[] _nomenProp;
   public Long[] _nomenCalit;
   public Nomen[] _nomenCalits;
   public Nomen[] _nomenProps;
   public int _indexOfPair;

   public String[] _coduriCaen_NOU;

   public String[] _coduriCaen_COMBINAT;


}
