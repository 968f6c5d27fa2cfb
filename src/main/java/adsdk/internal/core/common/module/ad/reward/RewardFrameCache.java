/*
 * Keeps one shared store, keyed by ad id, that holds one bitmap per id in insertion order and one
 * interaction listener per id. getInstance creates the single instance lazily, using
 * double-checked locking on the volatile field. Frames live in a list that is searched linearly.
 * Listeners live in a map and are added and removed on their own.
 */
package adsdk.internal.core.common.module.ad.reward;

import android.graphics.Bitmap;

import com.miui.zeus.mimo.sdk.RewardVideoAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RewardFrameCache {

    public static volatile RewardFrameCache instance;

    public List<FrameEntry> frames = new ArrayList<>();

    public HashMap<Long, RewardVideoAd.RewardVideoInteractionListener> listeners = new HashMap<>();

    public static RewardFrameCache getInstance(){
        if(instance==null){
            synchronized (RewardFrameCache.class){
                if(instance==null){
                    instance = new RewardFrameCache();
                }
            }
        }
        return instance;
    }

    /**
     * Any earlier entry for the id is removed first, so an id holds at most one frame and the new
     * frame goes to the end as the newest.
     */
    public void addFrame(long id, Bitmap frame){
        removeFrame(id);
        frames.add(new FrameEntry(id,frame));
        // Adding the 20th entry makes the size 20, so the list is rebuilt from indices 10 to 19,
        // which keeps the 10 newest frames and drops the 10 oldest.
        if(frames.size() >= 20){
            frames = new ArrayList<>(frames.subList(10,frames.size()));
        }
    }

    public RewardVideoAd.RewardVideoInteractionListener getListener(long id){
        return listeners.get(id);
    }

    public void setListener(long id,RewardVideoAd.RewardVideoInteractionListener listener){
        listeners.put(id,listener);
    }

    public final void removeFrame(long id){
        int position = indexOfFrame(id);
        if(position>=0){
            frames.remove(position);
        }
    }

    public Bitmap getFrame(long id){
        int position = indexOfFrame(id);
        return position<0 ? null : frames.get(position).bitmap;
    }

    /**
     * Null entries are skipped, and the first match wins; -1 means no frame is stored for the id.
     */
    public final int indexOfFrame(long id){
        for (int i=0;i < frames.size() ;i++){
            FrameEntry entry = frames.get(i);
            if(entry!=null && entry.id == id){
                return i;
            }
        }
        return -1;
    }

    public void removeListener(long id){
        listeners.remove(id);
    }

    public class FrameEntry{
        public long id;public Bitmap bitmap;
        public FrameEntry(long id,Bitmap bitmap){
            this.id=id;this.bitmap=bitmap;
        }
    }
}
