/*
 * Sends a checked Bilant1039 to stored functions in the s1039_loader database package over JDBC.
 * connectDB runs the base connection setup and prepares three callable statements on the inherited
 * _connection. endDeclaratie, insertBilant1039 and validariFinale all reuse those statements, so
 * connectDB must be called first. Each call registers a VARCHAR message at position 1 and an
 * INTEGER result at position 2.
 */
package dalnelia.v0;

import dec.DECDbAccessRoot;
import dec.LogTrace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

public class DbAccessImpl extends DECDbAccessRoot
{
   private CallableStatement cstmtEndDeclaratie;
   private CallableStatement cstmtBilant1039;
   private CallableStatement cstmtValidariFinale;
   
   
   /**
    * Returns the base class message, or the exception text if the base call or any prepareCall
    * throws. In that case the statements after the failing step are not prepared.
    */
   public String connectDB(Connection connection)
   {
      String msg = null;
      try
      {
         msg = super.connectDB(connection);
         cstmtEndDeclaratie = _connection.prepareCall("{? = call s1039_loader.end_declaratie(?, ?)}");
         // The statement has 24 placeholders: the return message, the result code, and 22 document
         // fields bound at indexes 3 to 24 in insertBilant1039.
         cstmtBilant1039 = _connection.prepareCall(
            "{? = call s1039_loader.insert_Bilant1039(?, ?," +
                  "?, ?, ?, ?," +
                  "?, ?, ?, ?," +
                  "?, ?, ?, ?," +
                  "?, ?, ?, ?," +
                  "?, ?, ?, ?," +
                  "?)}");
         cstmtValidariFinale = _connection.prepareCall("{? = call s1039_loader.validari_finale(?)}");
      }
      catch(Throwable t)
      {
         msg = t.getMessage();
      }
      return msg;
   }
 
   // inchiderea declaratiei
   public String endDeclaratie(int decl_id)
   {
      // Returns the procedure's message, or the exception text on failure; the numeric result is
      // used only to decide whether to log.
      String msg;
      int result = 0;
      try
      {
         cstmtEndDeclaratie.registerOutParameter(1, Types.VARCHAR);
         cstmtEndDeclaratie.registerOutParameter(2, Types.INTEGER);
         cstmtEndDeclaratie.setInt(3, decl_id);
         cstmtEndDeclaratie.execute();
         // A failure while reading the outputs is handled the same way as a failed execute: result
         // 4 with the exception message.
         try
         {
            msg = cstmtEndDeclaratie.getString(1);
            result = cstmtEndDeclaratie.getInt(2);
         }
         catch(Throwable t)
         {
            result = 4;
            msg = t.getMessage();
         }
      }
      catch(Throwable t)
      {
         result = 4;
         msg = t.getMessage();
      }
      // Result codes 0 and 1 are not logged. For example, the 4 set after an exception is logged
      // at level 2.
      if (result > 1)
      {
         LogTrace.log("eroare endDeclaratie: " + msg, 2);
      }
      return msg;
   }

   // inserare document
   public String insertBilant1039(Bilant1039 doc)
   {
      String source = "Bilant1039";
      try
      {
         cstmtBilant1039.registerOutParameter(1, Types.VARCHAR);
         cstmtBilant1039.registerOutParameter(2, Types.INTEGER);
         // luna is sent as its parsed number turned back into text. All other fields go as the raw
         // strings read by checkTag, and a missing attribute is passed as null.
         cstmtBilant1039.setString(3, Long.toString(doc._luna_f));
         cstmtBilant1039.setString(4, doc._an);
         cstmtBilant1039.setString(5, doc._data_S);
         cstmtBilant1039.setString(6, doc._cui);
         cstmtBilant1039.setString(7, doc._den);
         cstmtBilant1039.setString(8, doc._adresa);
         cstmtBilant1039.setString(9, doc._telefon);
         cstmtBilant1039.setString(10, doc._regCom);
         cstmtBilant1039.setString(11, doc._caen);
         cstmtBilant1039.setString(12, doc._bifaMC);
         cstmtBilant1039.setString(13, doc._bifaDD);
         cstmtBilant1039.setString(14, doc._tip_situatie);
         cstmtBilant1039.setString(15, doc._tipBIL);
         cstmtBilant1039.setString(16, doc._codTT);
         cstmtBilant1039.setString(17, doc._codJJ);
         cstmtBilant1039.setString(18, doc._codPP);
         cstmtBilant1039.setString(19,doc._nume_admin);
         cstmtBilant1039.setString(20, doc._nume_intocmit);
         cstmtBilant1039.setString(21, doc._calit_intocmit);
         cstmtBilant1039.setString(22, doc._nri_intocmit);
         cstmtBilant1039.setString(23, doc._totalPlata_A);
         cstmtBilant1039.setString(24, doc._cif_intocmit);
         cstmtBilant1039.execute();
         // establishResults comes from the base class. On an exception, the message is passed with
         // code 4 and the source name.
         return establishResults(cstmtBilant1039, source);
      }
      catch(Throwable t)
      {
         return establishResults(t.getMessage(), 4, source);
      }
   }

   // validari finale 
   public String validariFinale()
   {
      String source = "validariFinale";
      try
      {
         // validari_finale takes one argument, which is registered as the INTEGER output at
         // position 2.
         cstmtValidariFinale.registerOutParameter(1, Types.VARCHAR);
         cstmtValidariFinale.registerOutParameter(2, Types.INTEGER);
         cstmtValidariFinale.execute();
         return establishResults(cstmtValidariFinale, source);
      }
      catch(Throwable t)
      {
         return establishResults(t.getMessage(), 4, source);
      }
   }

}
