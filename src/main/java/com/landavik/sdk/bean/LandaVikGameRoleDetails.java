/*
 * Carries one game role's details as plain string fields: the role's id, name and level, and the
 * zone's id and name, along with a uid. Setters store whatever they get, null included, and the
 * getters return it unchanged, with no checks or conversion.
 */
package com.landavik.sdk.bean;

/**
 * 游戏角色信息
 */
public class LandaVikGameRoleDetails {
    private String uid;
    private String roleid;
    private String roleName;
    /**
     * The level is held as text, not as a number.
     */
    private String roleLevel;
    private String zoneId;
    private String zoneName;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
