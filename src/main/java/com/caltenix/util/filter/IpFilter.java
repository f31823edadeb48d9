/*
 * Builds the text an edit would produce and rejects the edit unless that text is a partial dotted
 * address with every field at most 255.
 */
package com.caltenix.util.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * IP 주소 입력창에서, 입력값을 확인하는 필터이다.
 * 
 */
public class IpFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, 
            int dstart, int dend) {

        // ".', "숫자"만 입력 가능하도록
        if ( end > start ) {
            
            // 전체 텍스트를 가져옴
            String destTxt = dest.toString(); 
            
            // 입력할 텍스트와 위치를 반영
            String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend); 
            
            // Allows one to four fields of one to three digits, so partial input such as 10. or
            // 192.16 passes.
            if ( !resultingTxt.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) 
            { 
                return "";
            } else { 
                String[] splits = resultingTxt.split("\\."); 
                
                for (int i=0; i<splits.length; i++) { 
                    // Split drops trailing empty strings, so 10. yields only 10, while 256.1 fails
                    // here on 256.
                    if ( Integer.valueOf(splits[i]).intValue() > 255 ) {
                        return ""; 
                    } 
                } 
            } 
        } 
        
        // Null accepts the edit, and deletions reach here unchecked.
        return null;
    }
}
