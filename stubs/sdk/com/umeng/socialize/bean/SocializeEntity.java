// Stand-in for the Umeng social SDK (com.umeng.socialize): empty entity handed to share listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
