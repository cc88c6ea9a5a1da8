// Stand-in for the host's dec framework: not the host's code, written from what this plug-in calls.
package dec;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class DECDbAccessRoot
{
   protected Connection _connection;

   public String connectDB(Connection connection)
   {
      _connection = connection;
      return null;
   }

   /// mesajul la 1, codul la 2
   protected String establishResults(CallableStatement cstmt, String source) throws SQLException
   {
      return establishResults(cstmt.getString(1), cstmt.getInt(2), source);
   }

   protected String establishResults(String msg, int result, String source)
   {
      if (result > 1)
         LogTrace.log("eroare " + source + ": " + msg, 2);
      return msg;
   }
}
