// Stand-in for the host's dec framework: not the host's code, written from what this plug-in calls.
package dec;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The declaration info that the validator fills for the host.
 */
public class Info
{
   public long _decId;
   public String _tipPerioada;
   public String _luna;
   public String _perioada;
   public String _an;
   public String _cif;
   public String _denumire;
   public String _adresa;
   public String _telefon;
   public String _numeDeclar;
   public String _prenumeDeclar;
   public String _functieDeclar;
   public String _sumaControl;
   /// valorile suplimentare, in ordinea in care au fost puse
   public final Map<String, String> _values = new LinkedHashMap<>();

   public void setValue(String name, String value)
   {
      _values.put(name, value);
   }
}
