/*
 * Queues magazine issues by id for download and runs each one on its own background thread. The
 * thread resumes a partial HTTP range download into a preallocated file, unpacks the zip and
 * reports the issue done, which starts the next queued id. Shared state lives in the static queue
 * and thread map and in the PdfDownloadListInfo entries of DbCrudServer.isuueMap, whose
 * downloadState changes are written to memory and the database together. Progress and state events
 * go as Handler messages to whichever UI handler was registered last. Call getInstance first,
 * because its constructor reconciles stored states and reloads waiting issues.
 */
package com.galvovex.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galvovex.changannet.bean.PdfDownloadListInfo;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.dpsstore.DbCrudServer;
import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.dpsstore.view.ShelfViewPagerAdapter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownloadManager {
    private static final String TAG = "DownloadManager";
    /**
     * Created lazily by getInstance; because it is static, the Context passed on the first call is
     * the one kept for the process.
     */
    private static DownloadManager mDownloadManager = null;
    /**
     * Ordered queue of issue ids. Index 0 is the head task, which getDowning, getDowningIssueId
     * and REQ_PAUSE_DOWN inspect, and which download() moves the started id to. Duplicates are not
     * rejected.
     */
    private static ArrayList<String> mDownloadList = new ArrayList<String>();
    /**
     * Maps an issue id to the thread started for it, so that REQ_PAUSE_DOWN can set that thread's
     * pause flag. An entry is dropped when its id leaves the queue and is replaced when the id is
     * started again.
     */
    private static Map<String, DownloadThread> mDownloadThreads = new HashMap<String, DownloadThread>();
    

    /**
     * Counts constructions; the value is only logged.
     */
    private static int count = 1;

    /**
     * Request codes for the four-argument handleIssueRequest switch; any other value falls to
     * default and only returns true.
     */
    public static final int REQ_DOWN_NOW = 0;
    public static final int REQ_DOWN_LATER = 1;
    public static final int REQ_PAUSE_DOWN = 2;
    public static final int REQ_DOWN_DONE = 3;
    /**
     * Bytes per network read: 1024*40 = 40960.
     */
    private static final int READ_LEN = 1024*40;
    
    /**
     * Bundle key under which every listener message carries the issue id.
     */
    public static final String ISSUEMAGGUID = "issueMagguid";
    /** caution UIHandler change frequently  */
    private volatile Handler mUIHandler = null;
    
    private Context mContext;
    private DbCrudServer mDbCrudServer;
    
    /**
     * Turns each callback into a Message whose what code is 0 begin, 1 size, 2 pause, 3 unzip, 4
     * done or 5 error, with the id in its data bundle. When no handler is registered, the event is
     * logged and lost.
     */
    private DownloadListener mListener = new DownloadListener(){
        @Override
        public void onDownloadBegin(String issueMagguid) {
            if (mUIHandler != null) {
                // obtainMessage sets the handler as the target, so sendMessage delivers the
                // message to that handler.
                Message msg = mUIHandler.obtainMessage(0);
                msg.getData().putString(ISSUEMAGGUID, issueMagguid);
                mUIHandler.sendMessage(msg);
            } else {
                Log.i(TAG, "DownloadListener onDownloadBegin mUIHandler == null");
            }
        }

        @Override
        public void onDownloadSize(String issueMagguid) {
            if (mUIHandler != null) {
                Message msg = mUIHandler.obtainMessage(1);
                msg.getData().putString(ISSUEMAGGUID, issueMagguid);
                mUIHandler.sendMessage(msg);
            } else {
                Log.i(TAG, "DownloadListener onDownloadSize mUIHandler == null");
            }
        }

        @Override
        public void onDownloadPause(String issueMagguid) {
            if (mUIHandler != null) {
                Message msg = mUIHandler.obtainMessage(2);
                msg.getData().putString(ISSUEMAGGUID, issueMagguid);
                mUIHandler.sendMessage(msg);
            } else {
                Log.i(TAG, "DownloadListener onDownloadPause mUIHandler == null");
            }
        }

        @Override
        public void onUnZip(String issueMagguid) {
            if (mUIHandler != null) {
                Message msg = mUIHandler.obtainMessage(3);
                msg.getData().putString(ISSUEMAGGUID, issueMagguid);
                mUIHandler.sendMessage(msg);
            } else {
                Log.i(TAG, "DownloadListener onUnZip mUIHandler == null");
            }
        }
        
        @Override
        public void onDownloadDone(String issueMagguid) {
            if (mUIHandler != null) {
                Message msg = mUIHandler.obtainMessage(4);
                msg.getData().putString(ISSUEMAGGUID, issueMagguid);
                mUIHandler.sendMessage(msg);
            } else {
                Log.i(TAG, "DownloadListener onDownloadDone mUIHandler == null");
            }
        }

        @Override
        public void onDownloadError(String issueMagguid) {
            if (mUIHandler != null) {
                Message msg = mUIHandler.obtainMessage(5);
                msg.getData().putString(ISSUEMAGGUID, issueMagguid);
                mUIHandler.sendMessage(msg);
            } else {
                Log.i(TAG, "DownloadListener onDownloadError mUIHandler == null");
            }
        }
    	
    };
    
    /**
     * Redirects all later events to the new handler. The field is volatile so download threads see
     * the change; passing null makes the listener drop events.
     */
    public void updateUIHandler(Handler UIHandler) {
        Log.i(TAG, "DownloadManager updateUIHandler = " + UIHandler);
        mUIHandler = UIHandler;
    }
    
    public Handler getUIHandler() {
        Log.i(TAG, "DownloadManager getUIHandler");
    	return mUIHandler;
    }
    
    /**
     * Reports queue membership only, not whether the issue is the active download.
     */
    public boolean isListContainId(String issueMagguid) {
    	return mDownloadList.contains(issueMagguid);
    }
    
    /**
     * Runs once, from getInstance. It first resets stored states, then moves any in-memory entry
     * still in state 2 to state 3, so no issue appears active without a thread. It then rebuilds
     * the queue from the waiting issues, appended in the order returned. No thread is started
     * here; restartDownlaod or handleIssueRequest does that.
     */
    private DownloadManager(Context context){
        Log.d(TAG, "create DownloadManager count = "+ count++);
        mContext = context;
        mDbCrudServer = DbCrudServer.getInstance(mContext);
        /**@note when init set the  STATE_DOWNING task as STATE_STARTBUTTON_PLUS */
        mDbCrudServer.setStartUpState();
        /**@note set the STATE_DOWNING_PLUS (2) task as STATE_PAUSE (3) */
        Iterator<String> iterator = DbCrudServer.isuueMap.keySet().iterator();
        PdfDownloadListInfo mPdfDownloadListInfo;
        String magguid;
        while (iterator.hasNext()) {
            magguid = (String)iterator.next();
            mPdfDownloadListInfo = DbCrudServer.isuueMap.get(magguid);
            // Changes only the in-memory entry; no database write happens in this loop.
            if (mPdfDownloadListInfo.downloadState == 2) {
                mPdfDownloadListInfo.downloadState = 3;
            }
        }
        
        /**@note remove all tasks from list */
        mDownloadList.clear();
        
        /**@note add all waiting tasks to list */
       ArrayList<String> waitList =  mDbCrudServer.getAllWaitIssues();
       // A null result leaves the queue empty.
       if (waitList != null) {
           Iterator<String> iter = waitList.iterator();
           String waitMagguid;
           while (iter.hasNext()) {
               waitMagguid = (String) iter.next();
               addToDownList(waitMagguid);
               Log.i(TAG,"STATE_DOWNING mDownloadList "+waitMagguid);
           }
       }
    }
    
    /**
     * Double-checked creation under the class lock; on later calls the context argument is
     * ignored.
     */
    public static DownloadManager getInstance(Context context){
        Log.d(TAG, "DownloadManager getInstance");
        if(mDownloadManager == null){
            synchronized(DownloadManager.class){
                if(mDownloadManager == null){
                    mDownloadManager = new DownloadManager(context);
                }
            }
        }
        return mDownloadManager;
    }
    
    /**
     * @note add issueMagguid to end of the download list
     * @param issueMagguid which need add to list
     * */
    public void addToDownList(String issueMagguid) {
        // -1 is out of range, so the id is appended at the end.
        addToDownList(-1, issueMagguid);
    }
    /**
     * @note add issueMagguid to position index of the download list
     * @param index which position need add to list
     * @param issueMagguid which need add to list
     * */
    public void addToDownList(int index, String issueMagguid) {
        // An index equal to size appends the id, and negative or larger indexes also append it, so
        // this never throws for a bad index. An id that is already present is added again.
        if (index >= 0 && index <= mDownloadList.size()) {
            mDownloadList.add(index,issueMagguid);
        } else {
            mDownloadList.add(issueMagguid);
        }
    }

    /**
     * @note remove the entry which equal issueMagguid
     * @param issueMagguid which need be removed 
     * */
    public void removeFromDownList(String issueMagguid) {
        // Removes only the first occurrence. It delegates to the index overload so that the id's
        // thread map entry is dropped as well.
        int index = mDownloadList.indexOf(issueMagguid);
        if (index != -1) {
            removeFromDownList(index);
        }
    }
    
    /**
     * Removes the id from the queue and the thread map. It does not set the pause flag on a thread
     * that is still running.
     */
    public void deleteFromDownList(String issueMagguid) {
        int index = mDownloadList.indexOf(issueMagguid);
        if (index != -1) {
            mDownloadList.remove(index);
        }
        if(mDownloadThreads.containsKey(issueMagguid)) {
            mDownloadThreads.remove(issueMagguid);
        }
    }
    
    /**
     * @note remove the entry which in position specify by index
     * @param index of the entry which need be removed
     * */
    public void removeFromDownList(int index) {
        // An out-of-range index is ignored. The thread map key is read from the queue before the
        // queue entry is removed, because it cannot be found afterwards.
        if (index >= 0 && index < mDownloadList.size()) {
            if(mDownloadThreads.containsKey(mDownloadList.get(index))) {
                mDownloadThreads.remove(mDownloadList.get(index));
            }
            mDownloadList.remove(index);
        }
    }
    
    /**
     * True only when the head id's entry is in state 2; an issue in state 2 further down the queue
     * is not counted.
     */
    public boolean getDowning() {
        if (null == mDownloadList || mDownloadList.size() == 0) {
            return false;
        } else {
            PdfDownloadListInfo mPdfDownloadListInfo = DbCrudServer.isuueMap.get(mDownloadList.get(0));
            if (mPdfDownloadListInfo != null
                    && mPdfDownloadListInfo.downloadState == 2) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    /**
     * @note return the current downlaoding issue id otherwise null
     * */
    public String getDowningIssueId() {
        // Uses the same head-and-state-2 test as getDowning, but returns the head id instead of a
        // boolean.
        if (null == mDownloadList || mDownloadList.size() == 0) {
            return null;
        } else {
            PdfDownloadListInfo mPdfDownloadListInfo = DbCrudServer.isuueMap.get(mDownloadList.get(0));
            if (mPdfDownloadListInfo != null
                    && mPdfDownloadListInfo.downloadState == 2) {
                return mDownloadList.get(0);
            } else {
                return null;
            }
        }
    }
    
    /**
     * @note restart the head task
     * */
    public void restartDownlaod() {
        // Sends REQ_DOWN_NOW with changeState true for the head; download() keeps it at index 0
        // and starts a fresh thread for it.
        if (mDownloadList != null && mDownloadList.size() > 0) {
            String issueMagguid = mDownloadList.get(0);
            handleIssueRequest(issueMagguid, REQ_DOWN_NOW, true, true);
        }
    }
    
    /**
     * Toggle entry point for a tap on an issue. If the issue is queued and nothing is active, it
     * starts; if it is the active one, it is paused; otherwise the active one is paused and the
     * requested one starts at the head. An unqueued issue is appended, then either started or
     * marked state 3 as waiting. The method is synchronized on the instance, like the
     * four-argument overload, so completion calls from download threads wait for it.
     */
    public synchronized void handleIssueRequest(String issueMagguid) {
        String curDownId = getDowningIssueId();
        Log.d(TAG, "==========handleIssueRequest==========");
        Log.d(TAG, "issueMagguid = " + issueMagguid);
        Log.d(TAG, "curDownId = " + curDownId);
        if (mDownloadList.contains(issueMagguid)) {
            Log.d(TAG, "mDownloadList contains issueMagguid");
            if (curDownId == null) {
                Log.d(TAG, "马上下载 curDownId == null");
                handleIssueRequest(issueMagguid, REQ_DOWN_NOW, true);
            } else if(curDownId.equals(issueMagguid)) {
                Log.d(TAG, "暂定当前 curDownId == issueMagguid");
                handleIssueRequest(curDownId, REQ_PAUSE_DOWN, true);
            } else {
                Log.d(TAG, "暂定当前，下载请求的期刊 curDownId != issueMagguid");
                // The pause must come first: REQ_PAUSE_DOWN acts on whatever is at index 0, so
                // starting the new id first would pause the new head instead of the old one.
                handleIssueRequest(curDownId, REQ_PAUSE_DOWN, true);
                handleIssueRequest(issueMagguid, REQ_DOWN_NOW, true);
            }
        } else {
            Log.d(TAG, "mDownloadList donot contains issueMagguid");
            addToDownList(issueMagguid);
            if (curDownId == null) {
                Log.d(TAG, "马上下载 curDownId == null");
                handleIssueRequest(issueMagguid, REQ_DOWN_NOW, true);
            } else {
                Log.d(TAG, "加入队列排队 curDownId != null");
                // State 3 is used both for paused issues and for queued ones; the pause event
                // makes the UI show the waiting state.
                handleIssueRequest(issueMagguid, REQ_DOWN_LATER, true);
                mListener.onDownloadPause(issueMagguid);
            }
        }
        Log.d(TAG, "==========handleIssueRequest==========");
    }
    
    /**
     * handle the download issue request
     * @param issueMagguid represent issue unique id
     * @param req status include REQ_DOWN_NOW, REQ_DOWN_LATER, REQ_PAUSE_DOWN, REQ_DOWN_DONE
     * @param changeBT whether to notify the UI of a pause
     * @param changeState whether a pause changes the stored download state
     * */
    public synchronized boolean handleIssueRequest(String issueMagguid, int req, boolean changeBT, boolean
            changeState) {
        Log.i(TAG, "handleIssueRequest issueMagguid = "+issueMagguid+", changeBT = "+changeBT
                +", changeState = "+changeState);
        // Always returns true; failures show up as state changes and listener events, not as the
        // return value.
        switch (req) {
        case REQ_DOWN_NOW:
        	Log.i(TAG, "REQ_DOWN_NOW");
            // download() puts the id at the head and starts its thread. It returns false when the
            // issue has no map entry or there is not enough free space; in the space case it has
            // already set state 3 and sent an error event.
            if (download(issueMagguid)) {
                // change the download task state 
                changeDownloadState(issueMagguid, 2);
            } else {
                // The id stays at the head of the queue, in state 3.
                handleIssueRequest(issueMagguid, REQ_DOWN_LATER, true);
            }
            break;
        case REQ_DOWN_LATER:
        	Log.i(TAG, "REQ_DOWN_LATER");
            changeDownloadState(issueMagguid, 3);
            break;                
        case REQ_PAUSE_DOWN:
        	Log.i(TAG, "REQ_PAUSE_DOWN start");
            /** @note only paused the downing_plus download thread */
            if (null == mDownloadList || mDownloadList.size() == 0) {
            } else {
                String issueMagguid1 = mDownloadList.get(0);
                PdfDownloadListInfo mPdfDownloadListInfo = DbCrudServer.isuueMap.get(issueMagguid1);
                if (mPdfDownloadListInfo != null
                        && null != mDownloadList && mDownloadList.size() != 0
                        && mPdfDownloadListInfo.downloadState == 2) {
                    /** @note if head task is already finished then return else pause task */
                    if (mPdfDownloadListInfo.downloadState == 2
                            && mPdfDownloadListInfo.getFinished()) {
                        break;
                    }
                    Log.i(TAG, "REQ_PAUSE_DOWN issueMagguid = " + issueMagguid1);
                    if (changeState) {
                      changeDownloadState(issueMagguid1, 3);
                      if (changeBT) {
                          mListener.onDownloadPause(issueMagguid1);
                      }
                    }
                    DownloadThread mDownloadTask;
                    mDownloadTask = mDownloadThreads.get(issueMagguid1);
                    if (mDownloadTask != null) {
                        Log.i(TAG, "REQ_PAUSE_DOWN mDownloadTask != null");
                        // The thread only sees the flag between reads, so it stops after its
                        // current 40960-byte read at the latest.
                        mDownloadTask.setPaused(true);
                    } else {
                        Log.i(TAG, "REQ_PAUSE_DOWN mDownloadTask == null");
                    }
                    Log.i(TAG, "handleIssueRequest REQ_DOWN_PAUSE issueMagguid = "
                            +issueMagguid1+", ok");
                } else {
                    Log.i(TAG, "REQ_PAUSE_DOWN bu yong");
                }
            }
            break;
        case  REQ_DOWN_DONE:
        	// Sets state 5, sends the done event and removes the id from the queue together with
        	// its thread map entry, then starts the new head. For example, a queue of [A, B, C]
        	// with A done becomes [B, C] and B starts. While the shelf is in edit mode the queue
        	// is not advanced here.
        	Log.i(TAG, "handleIssueRequest STATE_DONE issueMagguid = " + issueMagguid);
            changeDownloadState(issueMagguid, 5);
            mListener.onDownloadDone(issueMagguid);
            if (mDownloadList.contains(issueMagguid)) {
                removeFromDownList(issueMagguid);
            }
            // start the next queued task unless the shelf is in edit model
            if((mDownloadList.size() > 0) && !ShelfViewPagerAdapter.IsEditModel()) {
                String nextIssueGuid = mDownloadList.get(0);
                handleIssueRequest(nextIssueGuid, REQ_DOWN_NOW, true);
            }
            break;
        default:
            break;
        }
        return true;
    }
    
    /**
     * Shorthand that always passes changeState true.
     */
    private boolean handleIssueRequest(String issueMagguid, int req , boolean changeBT) {
        return handleIssueRequest(issueMagguid,  req,  changeBT, true);
    }
    
    /**
     * @note change the download state of the entry specify by issueMagguid
     * @param issueMagguid which dowload state need be change 
     * @param downloadState new download state
     * */
    private void changeDownloadState(String issueMagguid, int downloadState) {
        // The in-memory entry is updated only when present, but the database update runs for every
        // id, even one missing from the map.
        PdfDownloadListInfo mPdfDownloadListInfo = DbCrudServer.isuueMap.get(issueMagguid);
        if (mPdfDownloadListInfo != null) {
            mPdfDownloadListInfo.downloadState = downloadState;
        }
        mDbCrudServer.updateIssueDownState(issueMagguid, downloadState);
    }

    private boolean download(String issueMagguid) {
        Log.i("ShelfGridAdapter", "download issueMagguid = "+issueMagguid);
        // Any existing occurrence is removed and the id is inserted at 0, so download(C) on [A, B,
        // C] gives [C, A, B]. This happens before the map lookup, so even an id that then fails
        // ends up as the head.
        int index = mDownloadList.indexOf(issueMagguid);
        Log.i("ShelfGridAdapter", "index = "+index);
        if (index != -1) {
        	removeFromDownList(index);
        }
        addToDownList(0, issueMagguid);
        Log.i("ShelfGridAdapter", "mDownloadList.get(0) = "+mDownloadList.get(0));
        PdfDownloadListInfo mPdfDownloadListInfo = DbCrudServer.isuueMap.get(issueMagguid);
        if (mPdfDownloadListInfo == null) {
            return false; 
        } else {
            //add size判断
            if (!FileUtils.isSDFreeSizeEnough(mPdfDownloadListInfo.dataPackageSize)) {
                handleIssueRequest(issueMagguid, REQ_DOWN_LATER, true);
                mListener.onDownloadError(issueMagguid);
                return false;
            } else {
                // Only the newest thread for an id stays reachable in the map, so later pause
                // requests reach that thread alone.
                if(mDownloadThreads.containsKey(issueMagguid)) {
                    mDownloadThreads.remove(issueMagguid);
                }
                DownloadThread mDownloadTask = new DownloadThread(issueMagguid); 
                mDownloadThreads.put(issueMagguid, mDownloadTask);
                mDownloadTask.start();
                return true;
            }
        }
    }

    /**
     * Sends the unzip event and extracts every entry into ZipDirPath. Each entry is written as the
     * zip's base name plus the entry's own extension, so entry "content/x.pdf" in "mag01.zip"
     * becomes "mag01.pdf". Entries sharing an extension therefore overwrite one another. Returns
     * true only when every entry was written; any exception is printed and yields false.
     */
    private boolean DecompressZip(String ZipDirPath, String zipFileName, String issueMagguid) {
        mListener.onUnZip(issueMagguid);
        boolean ret = false;
        File f;
        ZipFile zipfile;
        Enumeration<? extends ZipEntry> e;
        try{
            f = new File(ZipDirPath);
            if(!f.exists()){
                f.mkdirs();
            }
            zipfile = new ZipFile(ZipDirPath+"/"+zipFileName);
            e = zipfile.entries();
            while(e.hasMoreElements()){
                ZipEntry entry = (ZipEntry)e.nextElement();
                System.out.println("Extracting: " +entry);
                // each entry is saved under the zip's base name with the entry's extension
                BufferedInputStream is =new BufferedInputStream(zipfile.getInputStream(entry));   
                int count;
                byte data[] =new byte[2048];
                // A zip name without ".zip", or an entry name without a dot, gives a -1 index;
                // substring then throws, the exception is caught and the method returns false.
                String entryname = zipFileName.substring(0, zipFileName.lastIndexOf(".zip"))
                +entry.getName().substring(entry.getName().lastIndexOf("."));
                FileOutputStream fos = new FileOutputStream(ZipDirPath+"/"+entryname);
                System.out.println("entry.getName(): "+entryname); 
                BufferedOutputStream dest=new BufferedOutputStream(fos , 2048); 
                // Copies the entry in 2048-byte chunks until end of stream.
                while ((count = is .read(data, 0, 2048)) != -1){  
                    dest.write(data , 0, count);   
                }   
                dest.flush();   
                dest.close();   
                is.close();   
            }
            ret = true; 
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * One instance exists per start of an issue. The pause flag is volatile because it is set from
     * the caller's thread and read by run.
     */
    private  class DownloadThread extends Thread{
        private String issueMagguid;
        private volatile boolean pause = false;

        public DownloadThread(String issueMagguid){
            Log.d(TAG, "DownloadTask create issueMagguid = " + issueMagguid);
            this.issueMagguid = issueMagguid;
        }

        public void setPaused(boolean pause) {
            this.pause = pause;
        }

        public boolean getPaused() {
            return (pause);
        }

        @Override
        public void run(){
            Log.i(TAG, "DownloadTask run issueMagguid = " + issueMagguid);
            // A missing entry marks the issue waiting and reports an error without touching the
            // network.
            PdfDownloadListInfo mPdfDownloadListInfo = DbCrudServer.isuueMap.get(issueMagguid);
            if (mPdfDownloadListInfo == null) {
                handleIssueRequest(issueMagguid, REQ_DOWN_LATER, true);
                mListener.onDownloadError(issueMagguid);
                return;
            } else {
                mListener.onDownloadBegin(issueMagguid);
                String downpath = mPdfDownloadListInfo.dataPackageURL;
                // Each issue gets its own directory under DIR_DOWNLOAD; the package file is named
                // after the URL's file name.
                String ZipDirPath = FileUtils.DIR_DOWNLOAD + File.separator + issueMagguid + File.separator;
                String zipFileName = HTTPUtils.getFileName(downpath);
                File fileDir = new File(ZipDirPath);
                if(!fileDir.exists()){
                    fileDir.mkdirs();
                }
                String filename = ZipDirPath + zipFileName;
                /** whole file size */
                int fileSize = mPdfDownloadListInfo.dataPackageSize;
                /** downloaded file size */
                int downSize = mPdfDownloadListInfo.downloadedFileSize;
                Log.i(TAG, "filename = "+filename+", downpath = "+downpath);
                Log.i(TAG, "atart down fileSize="+fileSize+" startPos = "+downSize);
                InputStream inputStream = null;
                try {
                    // An invalid size goes through the catch block and then to the failure
                    // handling after it, like any other exception.
                    if (fileSize <= 0 || downSize < 0) {
                        throw new Exception("fileSize <= 0 || downSize < 0");
                    }
                    /** downSize equal fileSize represent downloaded */
                    if (fileSize == downSize) {
                        if(DecompressZip(ZipDirPath, zipFileName, issueMagguid)){
                            handleIssueRequest(issueMagguid, REQ_DOWN_DONE, true);
                            return;
                        } else {
                            handleIssueRequest(issueMagguid, REQ_DOWN_LATER, true);
                            mListener.onDownloadError(issueMagguid);
                            return;
                        }
                    }
                    // A stored count beyond the total is treated as corrupt, and the download
                    // restarts from byte 0.
                    if (downSize > fileSize) {
                        mPdfDownloadListInfo.downloadedFileSize = 0;
                        downSize = 0;
                    }
                    //get the inputstream to read
                    inputStream = HttpUtils.getPartInputStream(downpath, downSize, fileSize);
                    if(inputStream == null){
                    	Log.i(TAG, "get inputStream null");
                        throw new Exception("get inputStream null");
                    }
                    File saveFile = new File(filename);
                    RandomAccessFile threadFile = new RandomAccessFile(saveFile, "rwd");
                    /** if file is exist seek to downSize and resume downloading  otherwise set file mode full
                     	set the threadFile seek  
                     */
                    /** when download finish and not decompression a zip  file maybe does not exist, but file size = 0*/
                    if(threadFile.length() == 0 || threadFile.length() != fileSize) {
                    	Log.i(TAG, "threadFile.setLength(fileSize)");
                    	threadFile.setLength(fileSize);
                    	threadFile.close();
                    	threadFile = new RandomAccessFile(saveFile, "rwd");
                    	threadFile.seek(downSize);
                    } else {
                    	Log.i(TAG, "threadFile.seek(downSize)");
                    	threadFile.seek(downSize);
                    }
                    
                    int size = 0; 
                    int percentSize = fileSize/100;
                    int readLength = READ_LEN;
                    // Counts end-of-stream reads before giving up. Starting at 3, the fourth -1
                    // read brings it to -1, and the next pass exits the loop.
                    int wrongTime = 3;
                    byte[] buffer = new byte[readLength];
                    int offset = 0;

                    while(true){
                        // A pause seen before a read closes both streams and leaves the loop, so
                        // the state handling after the loop still runs.
                        if(pause){
                        	threadFile.close();
                            inputStream.close();
                            break;
                        }
                        
                        if (wrongTime < 0) {
                            threadFile.close();
                            inputStream.close(); 
                            break;
                        }
                        offset = inputStream.read(buffer, 0, readLength);

                        if(offset == -1){
                        	wrongTime--;
                            continue;
                        }
                        threadFile.write(buffer, 0, offset);
                        downSize += offset;
                        size +=offset;
                        if(size > percentSize) {
                        	size = 0;
                        }
                        // A pause seen after a write returns at once, skipping the progress save
                        // and the completion handling; the pausing request has already set state
                        // 3.
                        if(pause){
                        	Log.i(TAG, "2 exit == true 退出");
                            return;
                        }
                        /**update the DB file size*/
                        mPdfDownloadListInfo.downloadedFileSize+=offset;
                        mDbCrudServer.updateDownSize(issueMagguid, mPdfDownloadListInfo.downloadedFileSize);
                        mListener.onDownloadSize(issueMagguid);
                    }
                }  catch (Exception e){
                    e.printStackTrace();
                }
                // Completion depends on getFinished, not on how the loop ended. A paused or
                // unfinished download is marked waiting, and the error event is sent only when it
                // was not a pause, because a pause already sent its own event.
                if (!pause && mPdfDownloadListInfo.getFinished()) {
                    if(DecompressZip(ZipDirPath, zipFileName, issueMagguid)){
                        handleIssueRequest(issueMagguid, REQ_DOWN_DONE, true);
                    } else {
                        handleIssueRequest(issueMagguid, REQ_DOWN_LATER, true);
                        mListener.onDownloadError(issueMagguid);
                    }
                } else {
                    handleIssueRequest(issueMagguid,REQ_DOWN_LATER,true);
                    if (!pause) {
                        mListener.onDownloadError(issueMagguid);
                    }
                }
            }
        }
    }
}
