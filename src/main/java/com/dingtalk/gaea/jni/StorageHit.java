/*
 * Wraps a single hit flag that is false unless set; toString gives StorageHit{hit=true} or
 * StorageHit{hit=false}.
 */
package com.dingtalk.gaea.jni;

public final class StorageHit {
    public boolean hit = false;
    
    public StorageHit(boolean hit) {
        this.hit = hit;
    }
    
    public StorageHit() {
        super();
    }
    
    public boolean getHit() {
        return this.hit;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("StorageHit");
        sb.append("{hit=").append(hit);
        sb.append("}");
        return sb.toString();
    }
}
