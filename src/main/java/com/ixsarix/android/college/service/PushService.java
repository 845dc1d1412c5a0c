/*
 * Declares a service that subclasses JPush's JCommonService and adds nothing.
 */
package com.ixsarix.android.college.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

}
