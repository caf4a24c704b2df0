// Stand-in for the update service's answer (see UmengUpdateAgent); it never carries an update.
package com.umeng.update;

public class UpdateResponse {
}
