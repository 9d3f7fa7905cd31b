/*
 * Holds one vehicle's plate, engine, captcha inputs and query results; infolist reads state and
 * info after a query.
 */
package com.landerex;

/**
 * Plain field holder. Strings start as "" and counters as 0.
 */
public class vehicle {
 public String 
id="",
sf="",
hphm="",
engine="",
zs="",
hpzl="",
hpzl2="",
号牌号码="",
号牌种类="",
color="",
zt="",
yxqz="",
qhphm="",
qhpzl="",
qyxqz="",
info="",
info2="",
cookie="",
yzm="",
weifa_troning="",
url2="",
detail="";

public int state=0,wfs=0;
 
}
