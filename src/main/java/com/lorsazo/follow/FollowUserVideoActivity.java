/*
 * Declares an activity subclass with no members of its own.
 */
package com.lorsazo.follow;

import android.app.Activity;

public class FollowUserVideoActivity  extends Activity
{
}
