// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: the entity a share reports (null: nothing is shared).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
