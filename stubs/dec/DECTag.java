// Stand-in for the host's dec framework: not the host's code, written from what this plug-in calls.
package dec;

/**
 * One tag of a declaration: its name, id and how often it may occur.
 */
public class DECTag
{
   final String _name;
   final int _id;
   final int _minOccurs;
   final int _maxOccurs;

   public DECTag(String name, int id, int minOccurs, int maxOccurs, boolean hasText)
   {
      _name = name;
      _id = id;
      _minOccurs = minOccurs;
      _maxOccurs = maxOccurs;
   }
}
