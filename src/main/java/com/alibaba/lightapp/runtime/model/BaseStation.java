/*
 * One mobile base station (cell) the phone sees: its technology, whether the phone is registered
 * on it, when it was seen, its identity (GSM/WCDMA mcc, mnc, lac, cid, psc; LTE mcc, mnc, tac, ci,
 * pci; CDMA sid, nid, bid) and its signal (dBm, ASU level, level 0-4). Fields a technology does not
 * have keep their defaults.
 */
package com.alibaba.lightapp.runtime.model;

import java.io.Serializable;

public class BaseStation implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type;
    public boolean register;
    public long timestamp;

    public int mcc;
    public int mnc;
    public int lac;
    public int cid;
    public int psc;
    public int tac;
    public int ci;
    public int pci;
    public int sid;
    public int nid;
    public int bid;

    public int dBm;
    public int asuLevel;
    public int level;
}
