package dalnelia.v0;

import dalnelia.Parameters;

import org.xml.sax.Attributes;

/**
 * Base of the objects that read one tag's attributes through the validator.
 */
public abstract class DataObjectRoot
{
   protected ValidatorImpl _validator;
   protected DataObjectRoot _headObject;
   public Parameters _params;

   public DataObjectRoot(ValidatorImpl validator, DataObjectRoot headObject, int tagCount)
   {
      _validator = validator;
      _headObject = headObject;
      setParams();
   }

   /// incarca din nou nomenclatoarele
   public void setParams()
   {
      _params = new ParametersImpl();
   }

   /// inceputul citirii atributelor unui tag
   protected void startValidation(int validationType)
   {
      _validator._attributesRead.clear();
   }

   /// sfarsitul citirii: atributele tag-ului pe care nu le-a citit nimeni sunt necunoscute
   protected void endValidation(int validationType)
   {
      Attributes attributes = _validator._attributes;
      for (int i = 0; i < attributes.getLength(); i++)
      {
         if (attributes.getURI(i).isEmpty() && !_validator._attributesRead.contains(attributes.getLocalName(i)))
         {
            _validator.addError(1, "", "", _validator.fillParams("atributul @0@ (@1@) nu este cunoscut",
               new Object[]{attributes.getLocalName(i), attributes.getValue(i)}));
         }
      }
   }
}
