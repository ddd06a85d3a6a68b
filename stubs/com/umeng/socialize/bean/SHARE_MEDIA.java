// Stand-in for the share SDK's SHARE_MEDIA (not served by any registry here): the activity only declares
// a field of this type.
package com.umeng.socialize.bean;

/**
 * No constants, unlike the SDK's enum.
 */
public enum SHARE_MEDIA {
}
