package app.group;

import java.io.Serializable;

/**
 * Must stay Serializable, since HuntGroupList writes whole lists of these to a file with Java
 * object serialization.
 */
public class HuntGroup implements Serializable{

    private String info;
    private String infoTranslated;
    private String number;
    private String name;

    public HuntGroup(String info, String number, String name) {
        this.info = info;
        this.number = number;
        this.name = name;
    }
    
    public String getInfo(){
        return info;
    }
    
    public String getDisplayName(){
        return infoTranslated;
    }
    
    public String getName(){
        return name;
    }
    
    public String getNumber(){
        return number;
    }
    
    /**
     * The constructor does not set this, so getDisplayName returns null until it is called.
     */
    public void setDisplayName(String infoTranslated){
        this.infoTranslated = infoTranslated;
    }
}
