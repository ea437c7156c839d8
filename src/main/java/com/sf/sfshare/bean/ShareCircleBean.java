package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * hasSnapshot is read separately from snapshots, so a true flag does not guarantee the list is
 * non-null.
 */
public class ShareCircleBean extends ResultData implements Serializable{

    private boolean hasSnapshot;
    private ArrayList<ShareCircleInfo> snapshots;
    public boolean isHasSnapshot() {
        return hasSnapshot;
    }
    public void setHasSnapshot(boolean hasSnapshot) {
        this.hasSnapshot = hasSnapshot;
    }
    public ArrayList<ShareCircleInfo> getSnapshots() {
        return snapshots;
    }
    public void setSnapshots(ArrayList<ShareCircleInfo> snapshots) {
        this.snapshots = snapshots;
    }
    
    
}
