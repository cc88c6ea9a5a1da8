// Stand-in for the host's dec framework: not the host's code, written from what this plug-in calls.
package dec;

public class DECConst
{
   public static final Long LONG_0 = 0L;
   /// cel mai mare cod de doua cifre
   public static final Long LONG_2 = 99L;
}
