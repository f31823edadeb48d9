/*
 * Holds an in-memory list of voicemail group entries shared across the process and saves it by
 * Java serialization to vm_group.group under the app's station_group folder. addMember fills the
 * list, saveVmGroupFile writes it, and getList reloads it, replacing memory whenever the file
 * yields a non-empty list. clear and initialize wipe both the list and the stored file.
 */
package com.caltenix.call.group;

import android.content.Context;

import com.caltenix.debug.DebugLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class VMGroupList {
    
    private static final String TAG = "VMGroupList";
    /**
     * Single shared list; getList can swap in a new list object, so earlier references may go
     * stale.
     */
    private static ArrayList vmGroups = new ArrayList();
       
    /**
     * Any of a null context, a missing file, a read or class failure, or an empty stored list
     * yields null, which getList reads as "keep the current list".
     */
    private static ArrayList loadVmGroupFile(Context context){
        DebugLogger.LogUtil.debug(TAG, "@loadVmGroupFile");
        ArrayList returnVmGroups = null;
        if(context == null){
            return returnVmGroups;
        }
        File rootDir = new File(context.getFilesDir(), "station_group");
        File file = new File(rootDir, "vm_group.group");
        if(file.exists()){
            try {
                FileInputStream fis = new FileInputStream(file);
                try {
                    ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(fis));
                    // The file carries one serialized list, the same object saveVmGroupFile
                    // writes, so one readObject restores it.
                    returnVmGroups = (ArrayList)in.readObject();
                    in.close();
                } finally {
                    fis.close();
                }
                DebugLogger.LogUtil.debug(TAG, "@loadVmGroupFile : open size=" + returnVmGroups.size());
                if(returnVmGroups.size() <= 0){
                    returnVmGroups = null;
                }
            } catch (IOException e) { 
                DebugLogger.LogUtil.error(TAG, "@loadVmGroupFile : e=" + e.getLocalizedMessage());
                returnVmGroups = null;
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                DebugLogger.LogUtil.error(TAG, "@loadVmGroupFile : e=" + e.getLocalizedMessage());
                returnVmGroups = null;
                e.printStackTrace();
            }
            
        }else{
            DebugLogger.LogUtil.error(TAG, "@loadVmGroupFile : file is not found");
        }
        return returnVmGroups;
    }
    
    /**
     * Uniqueness is by the number and name pair; info is not compared. Example: number "100" with
     * name "Sales" is skipped if already present, but "100" with "Support" is added as a second
     * entry. A null number throws NullPointerException once the list has entries. The change stays
     * in memory until saved.
     */
    public static void addMember(String info, String number, String name){
        for (int i = 0; i < vmGroups.size(); i++){
            VMGroupInfo vmi = (VMGroupInfo)vmGroups.get(i);
            if((number.equals(vmi.getNumber())) && (name.equals(vmi.getName()))){
                return;
            }
        }
        VMGroupInfo vmgroup = new VMGroupInfo(info, number, name);
        vmGroups.add(vmgroup);
        DebugLogger.LogUtil.debug(TAG, "addMember, info:"+info+", number:"+number+", name"+name);
        
    }

    public static void clear(Context context){
        // Resets memory even without a context; the stored file is removed only when a context is
        // supplied.
        vmGroups.clear();
        if(context != null){
            File rootDir = new File(context.getFilesDir(), "station_group");
            File file = new File(rootDir, "vm_group.group");
            if(file.exists()){
                file.delete();
                DebugLogger.LogUtil.debug(TAG, "@clear : delete group file");
            }
        }
    }
    
    public static ArrayList getList(Context context){
        DebugLogger.LogUtil.debug(TAG, "@getList");
        // Unsaved additions are lost if a non-empty saved file exists, because its list replaces
        // memory; with no file or an empty one, memory is returned as is.
        ArrayList vmGroupsFromFile = loadVmGroupFile(context);
        if(vmGroupsFromFile != null){
            vmGroups = vmGroupsFromFile;   
        }
        // The caller gets the live list, so edits to it are what the next save writes.
        return vmGroups;
        
    }
    
    public static void initialize(Context context){
        clear(context);
    }
    
    public static void saveVmGroupFile(Context context){
        DebugLogger.LogUtil.debug(TAG, "@saveVmGroupFile");
        File rootDir = null;
        File file = null;
        if(context == null){
            DebugLogger.LogUtil.error(TAG, "@saveVmGroupFile : context is null");
        }else{
            rootDir = new File(context.getFilesDir(), "station_group");
            if(rootDir.exists() == false){
                // Ensures the folder exists before the file is created inside it.
                rootDir.mkdirs();
            }
            if(vmGroups != null){
                file = new File(rootDir, "vm_group.group");
                if(file.exists()){
                    DebugLogger.LogUtil.warn(TAG, "@saveVmGroupFile : delete pre group");
                    file.delete();
                }
                DebugLogger.LogUtil.debug(TAG, "@saveVmGroupFile : file.getAbsolutePath()" + file.getAbsolutePath());
                try {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        ObjectOutputStream out = new ObjectOutputStream(
                                new BufferedOutputStream(fos));
                        // The whole list is serialized as one object; non-serializable elements
                        // raise an IOException that is only logged.
                        out.writeObject(vmGroups);
                        out.flush();
                        out.close();
                    } finally {
                        fos.close();
                    }
                } catch (IOException e) {
                    DebugLogger.LogUtil.error(TAG, "@saveVmGroupFile : e=" + e.getLocalizedMessage());
                    e.printStackTrace();
                }
                
            }else{
                DebugLogger.LogUtil.error(TAG, "@saveVmGroupFile : mVMGroupArrayList is null");
            }
            
        }
    }

}
