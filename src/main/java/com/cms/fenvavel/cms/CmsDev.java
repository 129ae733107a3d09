/*
 * Plain holder for one device's connection details; every field is a public string, port included,
 * with no checks.
 */
package com.cms.fenvavel.cms;

//
//  The CMS device data-structure object
//
public class CmsDev {
    public String deviceId;
    public String name;
    public String type;
    public String url;
    public String username;
    public String password;
    public String nat_server;
    public String port;
};
