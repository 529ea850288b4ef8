/*
 * Dialpad key identities. Each key is a digit, a sign, one of several action keys, or None.
 * toString gives the text for a key, createNumber turns an int into its digit key, and isNumber
 * tells digit keys from the rest.
 */
package com.belmevia.sdk.pub.gui.dialpad.controller;

public enum DialButtonType {
    None,
    Button0,
    Button1,
    Button2,
    Button3,
    Button4,
    Button5,
    Button6,
    Button7,
    Button8,
    Button9,
    ButtonAddSign,
    ButtonDelete,
    ButtonHistory,
    ButtonCall,
    ButtonAssist;
    
    @Override
    public String toString() {
        // None has no case, so its toString returns null.
        String ret = null;
        switch(this){
            case Button0:
                // For the ten digit keys, createNumber(n).toString() equals String.valueOf(n) for
                // n from 0 to 9.
                ret = "0";
                break;

            case Button1:
                ret = "1";
                break;
                
            case Button2:
                ret = "2";
                break;
                
            case Button3:
                ret = "3";
                break;
    
            case Button4:
                ret = "4";
                break;
                
            case Button5:
                ret = "5";
                break;
                
            case Button6:
                ret = "6";
                break;
                
            case Button7:
                ret = "7";
                break;
                
            case Button8:
                ret = "8";
                break;
                
            case Button9:
                ret = "9";
                break;
                
            case ButtonAddSign:
                ret = "+";
                break;
                
            case ButtonDelete:
                ret = "delete";
                break;
                
            case ButtonHistory:
                ret = "clear";
                break;
                
            case ButtonCall:
                ret = "call";
                break;
                
            case ButtonAssist:
                ret = "history";
                break;
        }
        
        return ret;
    }
    
    public static DialButtonType createNumber(int n){
        // Any n outside 0 to 9 falls to the default and returns None. For example, 7 gives Button7
        // and both 10 and -1 give None.
        DialButtonType ret = None;        
        
        switch(n){
            case 0:
                ret = Button0;
                break;
            case 1:
                ret = Button1;
                break;
            case 2:
                ret = Button2;
                break;
            case 3:
                ret = Button3;
                break;
            case 4:
                ret = Button4;
                break;
            case 5:
                ret = Button5;
                break;
            case 6:
                ret = Button6;
                break;
            case 7:
                ret = Button7;
                break;
            case 8:
                ret = Button8;
                break;
            case 9:
                ret = Button9;
                break;                                
            default:
                //do nothing                    
        }
        
        return ret;
    }

    /**
     * True only for Button0 to Button9; None and every action key return false.
     */
    public boolean isNumber(){
        switch(this){
	        case Button0: case Button1: case Button2: case Button3: case Button4:
	        case Button5: case Button6: case Button7: case Button8: case Button9:
	            return true;
	            
	        default:
	            return false;
        }
    }
}
