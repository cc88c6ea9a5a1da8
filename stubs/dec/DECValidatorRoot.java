// Stand-in for the host's dec framework: not the host's code, written from what this plug-in calls.
package dec;

import java.io.File;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The host's validator base: parses a declaration with the JDK's SAX parser, hands each tag to the
 * subclass and checks the attributes that the subclass reads, in its order, with the nextAttribute
 * readers.
 */
public abstract class DECValidatorRoot extends DefaultHandler
{
   /// rezultatele ultimului atribut citit
   public long _integerValue;
   public Date _dateValue;
   public boolean _attributeOK;
   /// 1: se citeste doar perioada; validatorul il trece in 2 la tag-ul radacina
   public int _extractValuesFlag;
   protected boolean _writeDB;
   protected Info _info;
   /// atributele tag-ului curent si numele celor citite din ele
   public Attributes _attributes;
   public final Set<String> _attributesRead = new HashSet<>();

   private DECTag[] _tags;
   private long[] _precedence;
   private String _namespace;
   private int[] _occurrences;
   final List<String> _errors = new ArrayList<>();

   protected void init(DECTag[] tags, long[] precedence, String namespace)
   {
      _tags = tags;
      _precedence = precedence;
      _namespace = namespace;
   }

   /// tag-ul poate deschide documentul
   protected static long start(int id)
   {
      return endStart(-1, id);
   }

   /// tag-ul next poate urma dupa sfarsitul tag-ului id
   protected static long endStart(int id, int next)
   {
      return ((long) id << 32) | next;
   }

   public abstract void initializareDocument();

   public abstract void finalizareDocument(Info info);

   public abstract int validareStartTag(int id);

   public abstract int validareEndTag(int id);

   protected abstract DECDbAccessRoot getDbAccess();

   protected abstract void endDeclaratie(int phase);

   /**
    * Parses the declaration and gives the errors found; malformed XML is one error.
    */
   List<String> parse(String xmlFile)
   {
      try
      {
         SAXParserFactory factory = SAXParserFactory.newInstance();
         factory.setNamespaceAware(true);
         factory.newSAXParser().parse(new File(xmlFile), this);
      }
      catch (SAXParseException e)
      {
         addError(1, "", "", fillParams("XML incorect (linia @0@): @1@", new Object[]{e.getLineNumber(), e.getMessage()}));
      }
      catch (SAXException e)
      {
         // oprire dupa o eroare deja inregistrata
      }
      catch (IOException | ParserConfigurationException e)
      {
         addError(1, "", "", fillParams("fisierul @0@ nu poate fi citit: @1@", new Object[]{xmlFile, e.getMessage()}));
      }
      return _errors;
   }

   @Override
   public void startDocument()
   {
      _occurrences = null;
      initializareDocument();
   }

   @Override
   public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
   {
      int index = tagIndex(localName);
      if (_occurrences == null)
      {
         if (!_namespace.equals(uri))
            stop(fillParams("spatiul de nume al documentului (@0@) trebuie sa fie @1@", new Object[]{uri, _namespace}));
         if (index < 0 || Arrays.stream(_precedence).noneMatch(p -> p == start(_tags[index]._id)))
            stop(fillParams("documentul nu poate incepe cu tag-ul @0@", new Object[]{qName}));
         _occurrences = new int[_tags.length];
      }
      if (index < 0)
         stop(fillParams("tag necunoscut: @0@", new Object[]{qName}));
      if (++_occurrences[index] > _tags[index]._maxOccurs)
         stop(fillParams("tag-ul @0@ apare de mai mult de @1@ ori", new Object[]{qName, _tags[index]._maxOccurs}));
      _attributes = attributes;
      validareStartTag(_tags[index]._id);
   }

   @Override
   public void endElement(String uri, String localName, String qName)
   {
      validareEndTag(_tags[tagIndex(localName)]._id);
   }

   @Override
   public void endDocument()
   {
      for (int i = 0; i < _tags.length; i++)
      {
         if (_occurrences[i] < _tags[i]._minOccurs)
            addError(1, "", "", fillParams("tag-ul @0@ apare de mai putin de @1@ ori", new Object[]{_tags[i]._name, _tags[i]._minOccurs}));
      }
      finalizareDocument(_info);
   }

   private int tagIndex(String name)
   {
      for (int i = 0; i < _tags.length; i++)
      {
         if (_tags[i]._name.equals(name))
            return i;
      }
      return -1;
   }

   private void stop(String text) throws SAXException
   {
      addError(1, "", "", text);
      throw new SAXException(text);
   }

   public String nextAttributeInInterval(long min, long max, String name, int length, int type, int mandatory)
   {
      String value = nextAttribute(name, length, type, mandatory);
      return check(name, value, mandatory, _integerValue >= min && _integerValue <= max,
         "nu este in intervalul [" + min + ", " + max + "]");
   }

   public String nextAttributeInList(String[] list, String name, int length, int type, int mandatory)
   {
      String value = nextAttribute(name, length, type, mandatory);
      return check(name, value, mandatory, Arrays.asList(list).contains(value), "nu este in nomenclator");
   }

   public String nextAttributeInList(Long[] list, String name, int length, int type, int mandatory)
   {
      String value = nextAttribute(name, length, type, mandatory);
      return check(name, value, mandatory, Arrays.asList(list).contains(_integerValue), "nu este in nomenclator");
   }

   public String nextAttributeAsCui(String name, int mandatory)
   {
      String value = nextAttribute(name, 0, 4, mandatory);
      return check(name, value, mandatory, isCui(value), "nu este un CUI valid");
   }

   public String nextAttributeAsCif(String name, int mandatory)
   {
      String value = nextAttribute(name, 0, 4, mandatory);
      return check(name, value, mandatory, isCui(value) || isCnp(value), "nu este un CUI sau CNP valid");
   }

   /**
    * Reads the attribute and checks presence, length and type (1 whole number, 3 date, 4 text);
    * mandatory 1 must be present, 0 is optional, 2 is taken as it is.
    */
   public String nextAttribute(String name, int length, int type, int mandatory)
   {
      _integerValue = 0;
      _dateValue = null;
      _attributeOK = false;
      _attributesRead.add(name);
      String value = _attributes.getValue("", name);
      if (value == null || value.isEmpty())
      {
         if (mandatory == 1)
            addError(1, "", "", fillParams("atributul @0@ este obligatoriu", new Object[]{name}));
         return null;
      }
      _attributeOK = true;
      if (mandatory == 2)
         return value;
      if (length > 0 && value.length() > length)
         return fail(name, value, "are mai mult de " + length + " caractere");
      if (type == 1)
      {
         try
         {
            _integerValue = Long.parseLong(value);
         }
         catch (NumberFormatException e)
         {
            return fail(name, value, "nu este numar intreg");
         }
      }
      else if (type == 3)
      {
         SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
         format.setLenient(false);
         ParsePosition position = new ParsePosition(0);
         _dateValue = format.parse(value, position);
         if (_dateValue == null || position.getIndex() != value.length())
         {
            _dateValue = null;
            return fail(name, value, "nu este o data valida (zz.ll.aaaa)");
         }
      }
      return value;
   }

   private String check(String name, String value, int mandatory, boolean valid, String what)
   {
      if (_attributeOK && mandatory != 2 && !valid)
         fail(name, value, what);
      return value;
   }

   private String fail(String name, String value, String what)
   {
      _attributeOK = false;
      addError(1, "", "", fillParams("atributul @0@ (@1@) @2@", new Object[]{name, value, what}));
      return value;
   }

   /// CUI de 2 pana la 10 cifre, cifra de control dupa cheia 753217532
   private static boolean isCui(String value)
   {
      if (value == null || !value.matches("\\d{2,10}"))
         return false;
      int control = weightedSum(value, "753217532") * 10 % 11;
      return control % 10 == value.charAt(value.length() - 1) - '0';
   }

   /// CNP de 13 cifre, cifra de control dupa cheia 279146358279
   private static boolean isCnp(String value)
   {
      if (value == null || !value.matches("\\d{13}"))
         return false;
      int control = weightedSum(value, "279146358279") % 11;
      return (control == 10 ? 1 : control) == value.charAt(12) - '0';
   }

   /// suma cifrelor de dinaintea cifrei de control, inmultite cu cheia aliniata la dreapta
   private static int weightedSum(String value, String key)
   {
      int count = value.length() - 1;
      int sum = 0;
      for (int i = 0; i < count; i++)
         sum += (value.charAt(i) - '0') * (key.charAt(key.length() - count + i) - '0');
      return sum;
   }

   public void addError(int level, String code, String field, String text)
   {
      _errors.add("[" + level + "] " + (code.isEmpty() ? "" : code + " ") + text);
   }

   public void addError(int level, String code, String field, String text, int kind)
   {
      addError(level, code, field, text);
   }

   /// pune params[i] in locul lui @i@
   public String fillParams(String text, Object[] params)
   {
      for (int i = 0; i < params.length; i++)
         text = text.replace("@" + i + "@", String.valueOf(params[i]));
      return text;
   }

   public static String adjustString(String value)
   {
      return value == null ? "" : value.trim();
   }
}
