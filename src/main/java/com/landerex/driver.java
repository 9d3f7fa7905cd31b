/*
 * Plain data holder for one driver record: public string fields that default to empty, two int
 * counters starting at 0, and yzm/cookie strings.
 */
package com.landerex;

public class driver {
 public String 
id="",
name="",
jszh="",
dabh="",
zjhm="",
sj="",
qfrq="",
m12sj="",
lxdh="",
zjcx="",
ljjf="",
lzrq="",
syrq="",
zt="",
dz="",
info="",
tjrq="",
hzrq="",
jfzq="",
yxqz="",
saveid="",
queryname="";

public int state=0,wfs=0;

public String yzm="",cookie="";
 
}
