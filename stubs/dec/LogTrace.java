// Stand-in for the host's dec framework: not the host's code, written from what this plug-in calls.
package dec;

public class LogTrace
{
   public static void log(String text, int level)
   {
      System.err.println(text);
   }
}
