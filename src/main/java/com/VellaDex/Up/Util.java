/*
 * Converts a length into shoe sizes for five groups. createShoeSizes tests the length against each
 * group's range in a fixed order (infant, male, female, youth, kid). Each group that matches
 * stores its US, UK and Euro sizes in instance fields and appends its three labels to the
 * TotalShoeType buffer. A second loop turns each stored label back into a line of label plus size
 * and returns those lines. Ranges overlap, so one length can match up to three groups (youth,
 * female and male between 23.5 and 24.89), and a length outside every range gives an empty list.
 */
package com.VellaDex.Up;

import android.util.Log;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class Util {
	float infantValue;
	float UKKid;
	float USKid;
	float USYouth,UKYouth;
	float USMale,UKMale,UKFemale,UKInfant;
	float USInfant,USFemale;
	/**
	 * Euro sizes are ints and the Euro formulas cast their result, so a half size such as 37.5 is
	 * cut down to 37.
	 */
	int EuroInfant,EuroMale,EuroFemale,EuroKid,EuroYouth;
	/**
	 * Label counts per group. After a call each is 0 or 3, and together they give the slot where
	 * the next group's labels start.
	 */
	int lengthinfant =0;
	int LengthTotal = 0;
	int lengthMale  = 0;
	int lengthFemale = 0;
	int lengthYouth  = 0;
	int lengthKid = 0;
	/**
	 * Copy of the latest input, read by every range test below.
	 */
	float originalValue;
	String[] ShoeTypeInfant;
	String[] ShoeTypeMale;
	/**
	 * TotalShoeType is a 20-slot buffer kept across calls. At most three ranges overlap, so one
	 * call writes at most nine slots, and labels left past them from earlier calls are never read.
	 */
	String[] ShoeTypeFemale,TotalShoeType = new String[20];
	String[] ShoeTypeYouth;
	String[] ShoeTypeKid;
	String saveLength,saveShoe,saveShoeValue;
	List<String> shoeTypesFound;
	LinearLayout llList;
	LinearLayout lllength;
	boolean openlistview = false;
	
	/**
	 * Counts how many TotalShoeType slots the output loop reads. Static, so it is shared by every
	 * Util instance; each call of createShoeSizes starts it from zero.
	 */
	static int shoevalue = 0;
	List<String> finalShoeSizes;
	public Util()
	{
		
		
	}
	
	/**
	 * Returns one "label size" string per matched group and system, such as "Male US Shoe Size
	 * 8.0". Every call overwrites the size fields of this instance.
	 */
	public List<String> createShoeSizes(float inches)
	{
		originalValue = inches;
		shoevalue = 0;
		// These lengths are the write offsets for later groups. Without the reset, a group matched
		// in an earlier call would shift this call's labels past the slots that shoevalue covers.
		lengthinfant = lengthMale = lengthFemale = lengthYouth = lengthKid = 0;
		
		finalShoeSizes = new ArrayList<String>();
	    
		
	    /**    Infant Part of Sizing*/
	    if((originalValue <= 12.19)&&(originalValue >= 8.3))
	    {
            // Every threshold the length exceeds overwrites first_number, so the last one passed
            // wins. secondhalf is 0 only at the bottom of the range, which leaves every size at
            // its base. Example 10.0: secondhalf 0.5, first_number 4, number_without_decimal 0.5,
            // so US 0.5+2 = 2.5, UK 2-0.5 = 1.5, Euro 16+2 = 18.
            float secondhalf = 0;
            int first_number = 1;
            float number_without_decimal = 0;
            if (originalValue > 8.39){secondhalf = (float) 0.5;}
            if (originalValue > 8.99){first_number = 2;}
            if (originalValue > 9.29){first_number = 3;number_without_decimal = (float) 0.5;}
            if (originalValue > 9.59){first_number = 4;}
            if (originalValue > 10.29){first_number = 5;}
            if (originalValue > 10.59){first_number = 6;}
            if (originalValue > 10.89){first_number = 7;}
            if (originalValue > 11.49){first_number = 8;}
            if (originalValue > 11.79){first_number = 9;}

            USInfant      = (float) (0.5 + (first_number * secondhalf));
            UKInfant      = (float) (0.0 + (first_number * secondhalf) - number_without_decimal);
           
            EuroInfant    = (int) (16 + (first_number * secondhalf));
            shoevalue+=3;
            ShoeTypeInfant = new String[]{"Infant US Shoe Size", "Infant UK Shoe Size", "Infant Euro Shoe Size"};
            lengthinfant = ShoeTypeInfant.length;
			// Infant labels, when present, always take slots 0 to 2, because no group is written
			// before them.
			for(int index  = 0;index<lengthinfant;index++)
			{
				TotalShoeType[index]  = ShoeTypeInfant[index];
			}
   
   
      }
	      /**     Male Part of Sizing */
      if ((originalValue <= 31.89)&&(originalValue >= 23.5))
      {
            // Example 25.0: first_number 4, so US 6+2 = 8.0, UK 5.5+2 = 7.5, Euro 39+2 = 41.
            // first_number jumps from 11 to 14 at 28.39, so sizes step by 1.5 there: 28.3 gives US
            // 11.5 and 28.4 gives US 13.0.
            float secondhalf = 0;
            int first_number = 1;

            if (originalValue > 23.59){secondhalf = (float) 0.5;}
            if (originalValue > 24.19){first_number = 2;}
            if (originalValue > 24.49){first_number = 3;}
            if (originalValue > 24.89){first_number = 4;}
            if (originalValue > 25.49){first_number = 5;}
            if (originalValue > 25.79){first_number = 6;}
            if (originalValue > 26.09){first_number = 7;}
            if (originalValue > 26.79){first_number = 8;}
            if (originalValue > 27.09){first_number = 9;}
            if (originalValue > 27.39){first_number = 10;}
            if (originalValue > 27.99){first_number = 11;}
            if (originalValue > 28.39){first_number = 14;}
            if (originalValue > 29.49){first_number = 16;}
            if (originalValue > 30.29){first_number = 18;}
            if (originalValue > 31.09){first_number = 20;}

            USMale        = (float) (6.0 + (first_number * secondhalf));
            UKMale        = (float) (5.5 + (first_number * secondhalf));
            EuroMale      = (int) (39.0 + (first_number * secondhalf));
            ShoeTypeMale = new String[]{"Male US Shoe Size", "Male UK Shoe Size", "Male Euro Shoe Size"};
            shoevalue+=3;
            lengthMale = ShoeTypeMale.length;
						for(int index  = 0;index<lengthMale;index++)
						{
							// lengthinfant is 0 unless the infant block has run in this call.
							TotalShoeType[lengthinfant+index]  = ShoeTypeMale[index];
						}
      }
	      /**        Females Part of Sizing    */
      if ((originalValue <= 27.69)&&(originalValue >= 20.8))
      {
            // Example 23.0: first_number 5, so US 4+2.5 = 6.5, UK 2+2.5 = 4.5, and Euro (int)37.5
            // = 37.
            float secondhalf = 0;
            int first_number = 1;
            if (originalValue > 20.89){secondhalf = (float) 0.5;}
            if (originalValue > 21.39){first_number = 2;}
            if (originalValue > 21.69){first_number = 3;}
            if (originalValue > 22.29){first_number = 4;}
            if (originalValue > 22.59){first_number = 5;}
            if (originalValue > 23.09){first_number = 6;}
            if (originalValue > 23.59){first_number = 7;}
            if (originalValue > 23.89){first_number = 8;}
            if (originalValue > 24.19){first_number = 9;}
            if (originalValue > 24.69){first_number = 10;}
            if (originalValue > 25.19){first_number = 11;}
            if (originalValue > 25.49){first_number = 12;}
            if (originalValue > 25.99){first_number = 13;}
            if (originalValue > 26.29){first_number = 14;}
            if (originalValue > 26.79){first_number = 15;}
            if (originalValue > 27.19){first_number = 16;}

            USFemale = (float) (4.0 + (first_number * secondhalf));
            UKFemale = (float) (2.0 + (first_number * secondhalf));
            EuroFemale = (int) (35.0 + (first_number * secondhalf));
            ShoeTypeFemale = new String[]{"Female US Shoe Size", "Female UK Shoe Size", "Female Euro Shoe Size"};
            shoevalue+=3;
            lengthFemale = ShoeTypeFemale.length;
			for(int index  = 0;index<lengthFemale;index++)
			{
				TotalShoeType[lengthinfant+lengthMale+index]  = ShoeTypeFemale[index];
			}
   	      }
      /**        Youth Part of Sizing   */
      if( (originalValue <= 24.89)&&(originalValue >= 18.2))
      {
           // Later thresholds overwrite the US and UK bases, the Euro offset and first_number. At
           // 18.3, secondhalf is 0, giving US 12.5, UK 11.5, Euro 30. At 20.0 the values are
           // first_number 1, US base 1, UK base 13 and offset 2.5, so US 1.5, UK 13.5, Euro
           // (int)33.0 = 33. At 20.5 the UK base becomes 0 and first_number 2, so US 2.0, UK 1.0,
           // Euro (int)33.5 = 33.
           float secondhalf = 0;
            int first_number = 1;

            float number_without_decimal_us = (float) 12.5;
            float number_without_decimal_uk = (float) 11.5;
            float number_without_decimal_mm = 0;

            if (originalValue > 18.49){secondhalf = (float) 0.5;number_without_decimal_mm = 1;}
            // first_number goes back from 2 to 1 at 19.79, where the bases change, so the
            // multiplier does not only rise with the length.
            if (originalValue > 19.19){first_number = 2;number_without_decimal_mm = 0;}

            if (originalValue > 19.49){number_without_decimal_mm = (float) 1.5;number_without_decimal_us = 0;number_without_decimal_uk = 12;}
            if (originalValue > 19.79){first_number = 1;number_without_decimal_uk = 13;number_without_decimal_us = 1;number_without_decimal_mm = (float)2.5;}

            if (originalValue > 20.39){first_number = 2;number_without_decimal_uk = 0;}
            if (originalValue > 20.69){first_number = 3;}
            if (originalValue > 21.09){first_number = 4;}
            if (originalValue > 21.69){first_number = 5;}

            if (originalValue > 21.99){first_number = 6;number_without_decimal_mm = 3;}
            if (originalValue > 22.29){first_number = 7;}
            if (originalValue > 22.99){first_number = 8;}
            if (originalValue > 23.29){first_number = 9;}
            if (originalValue > 23.59){first_number = 10;}
            if (originalValue > 24.19){first_number = 11;}
            if (originalValue > 24.49){first_number = 12;}
            USYouth   = (float) ((first_number * secondhalf) + number_without_decimal_us);
            UKYouth   = (float) ((first_number * secondhalf) + number_without_decimal_uk);
            EuroYouth = (int)   (30.0 + ((first_number * secondhalf)+ number_without_decimal_mm));
            
            ShoeTypeYouth = new String[]{"Youth US Shoe Size", "Youth UK Shoe Size", "Youth Euro Shoe Size"};
            shoevalue+=3;
            lengthYouth = ShoeTypeYouth.length;
    			for(int index  = 0;index<lengthYouth;index++)
    			{
    				// At 24.0 male, female and youth all match: male takes slots 0 to 2, female 3
    				// to 5 and youth 6 to 8.
    				TotalShoeType[lengthinfant+lengthMale+lengthFemale+index]  = ShoeTypeYouth[index];
    			}
           }
      /**      Kid Part of Shoe Sizing    */
      if ((originalValue <= 18.19)&&(originalValue >= 12.2))
      {
            // Example 15.0: first_number 6 and Euro offset 0.5, so US 5.5+3 = 8.5, UK 4.5+3 = 7.5,
            // Euro (int)(21.5+3+0.5) = 25. Up to 12.79 secondhalf stays 0, giving US 5.5, UK 4.5
            // and Euro (int)21.5 = 21.
            float secondhalf = 0;
            float number_without_decimal_mm = 0;
            int first_number = 1;

            if (originalValue > 12.79){secondhalf = (float) 0.5;}           // 12.79
            if (originalValue > 13.09){first_number = 2;}                // 13.09
            if (originalValue > 13.39){first_number = 3;}                // 13.39
            if (originalValue > 14.09){first_number = 4;}            // 14.09
            if (originalValue > 14.39){first_number = 5;}             //  14.39
            if (originalValue > 14.69){first_number = 6;number_without_decimal_mm = (float)0.5;}              //  14.69
            if (originalValue > 15.29){first_number = 7;}            //  15.29
            if (originalValue > 15.69){first_number = 8;}           //  15.69
            if (originalValue > 15.99){first_number = 9;number_without_decimal_mm = (float)1;}         //  15.99
            if (originalValue > 16.59){first_number = 10;}          //  16.59
            if (originalValue > 16.89){first_number = 11;number_without_decimal_mm = (float)1;}         // 16.89
            if (originalValue > 17.19){first_number = 12;number_without_decimal_mm = (float)2;}          // 17.19
            if (originalValue > 17.89){first_number = 13;}

            USKid    = (float) (5.5 + (first_number * secondhalf));
            UKKid    = (float) (4.5 + (first_number * secondhalf));
            EuroKid  = (int) (21.5 + ((first_number * secondhalf))+number_without_decimal_mm);

            ShoeTypeKid = new String[]{"Kid US Shoe Size", "Kid UK Shoe Size", "Kid Euro Shoe Size"};
            shoevalue+=3;
            lengthKid = ShoeTypeKid.length;
			   for(int index  = 0;index<lengthKid;index++)
			    {
			    	// No other range overlaps the kid range, so the offset sum is 0 here and kid
			    	// labels land in slots 0 to 2.
			    	TotalShoeType[lengthinfant+lengthMale+lengthFemale+lengthYouth+index]  = ShoeTypeKid[index];
    		    }
      }
      
	      // Reads the first shoevalue slots, the ones written in this call.
	      shoeTypesFound = new ArrayList<String>();
			for(int i = 0;i<shoevalue;i++)
			{
				shoeTypesFound.add(TotalShoeType[i]);	
			}
			
			
			// Maps each label back to the size field its block has just set. Euro values print as
			// whole numbers and US and UK values as floats such as 8.0.
			for (int ii = 0 ; ii <shoeTypesFound.size(); ii++)
			{
				String totalShoeText = "";
				String item = shoeTypesFound.get(ii);
            	String Infant = "Infant ";
            	String Male = "Male ";
            	String Female = "Female ";
            	String Youth = "Youth ";
            	String Kids = "Kids ";
				
				if (item!=null)
				{
					if (item.equals("Infant US Shoe Size"))
					{
						String size = String.valueOf(USInfant);
						saveShoeValue = Infant.concat(size);
						totalShoeText = item+' '+size;
					}
					else if (item.equals("Infant UK Shoe Size"))
					{   
						String size = String.valueOf(UKInfant);
						saveShoeValue = Infant.concat(size);
						totalShoeText = item+' '+size;
					}
					else if (item.equals("Infant Euro Shoe Size"))
					{
						String size = String.valueOf(EuroInfant);
						saveShoeValue = Infant.concat(size);
						totalShoeText = item+' '+size;
					}
					else if (item.equals("Male US Shoe Size"))
					{
						String size = String.valueOf(USMale);
						saveShoeValue = Male.concat(size);
						totalShoeText = item+' '+size;
					}
					else if (item.equals("Male UK Shoe Size"))
					{
						String size = String.valueOf(UKMale);
						saveShoeValue = Male.concat(size);
						totalShoeText = item+' '+size;
					}
					else if (item.equals("Male Euro Shoe Size"))
					{
						String size = String.valueOf(EuroMale);
						saveShoeValue = Male.concat(size);
						totalShoeText = item+' '+size;
					}  
					else if (item.equals("Female US Shoe Size"))
					{ 
						String size = String.valueOf(USFemale);
						saveShoeValue = Female.concat(size);
						totalShoeText = item+' '+size;
					}
					else if (item.equals("Female UK Shoe Size"))
					{
						String size = String.valueOf(UKFemale);
						saveShoeValue = Female.concat(size);
						totalShoeText = item+' '+size;
					}
					else if (item.equals("Female Euro Shoe Size"))
					{
						String size = String.valueOf(EuroFemale);
						saveShoeValue = Female.concat(size);
						totalShoeText = item+' '+size;
					}
					else if (item.equals("Youth US Shoe Size"))
					{  
						String size = String.valueOf(USYouth);
						saveShoeValue = Youth.concat(size);
						totalShoeText = item+' '+size;
					}
					else if (item.equals("Youth UK Shoe Size"))
					{ 
						String size = String.valueOf(UKYouth);
						saveShoeValue = Youth.concat(size);
						totalShoeText = item+' '+size;
					}
					else if (item.equals("Youth Euro Shoe Size"))
					{ 
						String size = String.valueOf(EuroYouth);
						saveShoeValue = Youth.concat(size);
						totalShoeText = item+' '+size;
					}
					else if (item.equals("Kid US Shoe Size"))
					{ 
						String size = String.valueOf(USKid);
						saveShoeValue = Kids.concat(size);
						totalShoeText = item+' '+size;
					}
					else if (item.equals("Kid UK Shoe Size"))
					{
						String size = String.valueOf(UKKid);
						totalShoeText = item+' '+size;
					}
					else if (item.equals("Kid Euro Shoe Size"))
					{
						String size = String.valueOf(EuroKid);
						saveShoeValue = Kids.concat(size);
						totalShoeText = item+' '+size;
					}
					
					
					// saveShoe keeps only the last label processed in the loop.
					saveShoe = item;
				
				  finalShoeSizes.add(totalShoeText);
				 
				}
			}
			// Logs the full result list at debug level.
			Log.d("UTilsssss" , "Final Sizes :" +finalShoeSizes.toString());
			// Returns the same list object stored in finalShoeSizes. The next call puts a new list
			// in that field and leaves this returned list as it is.
			return finalShoeSizes;
			
			
			
	}
 

			
			
	


	
}
