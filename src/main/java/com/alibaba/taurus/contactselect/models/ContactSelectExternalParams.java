/*
 * What the caller of the contact picker asks for, passed as the serializable extra
 * "contactSelectExternalParams": how many may be chosen (and the tip shown at the limit), single
 * or multiple choice, the select type, who must stay chosen or may not be chosen by domain, which
 * sections (cooperation address book, strip line address book) are hidden, the remote scene code
 * for recommendations, and whether staff-property and organization visibility apply. A default
 * instance limits nothing and hides nothing.
 */
package com.alibaba.taurus.contactselect.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactSelectExternalParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /** No limit unless the caller sets one. */
    public int maxSelectCount = Integer.MAX_VALUE;
    public String selectCountLimitTips;
    public boolean supportMultiChoose = true;
    public int selectType;
    public String conversationId;
    public boolean isFromCreateNewChat;

    /** Ids of the contacts already chosen when the picker opens. */
    public ArrayList<String> selectedContactList = new ArrayList<>();
    /** Staff ids that are chosen and cannot be unchosen. */
    public ArrayList<String> requiredStaffList = new ArrayList<>();
    /** Staff ids that cannot be chosen. */
    public ArrayList<String> disableStaffList = new ArrayList<>();
    /** Domains whose members cannot be chosen. */
    public ArrayList<String> disableDomains = new ArrayList<>();

    public boolean disableCooperationAddress;
    public boolean disableStripLineAddress;

    /** Whether staff rows can be chosen at all (a click on a staff row changes nothing when off). */
    public boolean enableSelectStaff = true;
    /** Whether the lists choose contacts (the picker) rather than only show them. */
    public boolean isSelectMode = true;

    public String remoteSelectSceneCode;
    public boolean needStaffPropertyVisibility;
    public boolean needOrganizationVisibility;
    public ArrayList<String> propertyVisibilityList = new ArrayList<>();
}
