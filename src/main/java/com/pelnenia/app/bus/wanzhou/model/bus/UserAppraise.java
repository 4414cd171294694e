package com.pelnenia.app.bus.wanzhou.model.bus;

/**
 * A stored appraisal; the server's reply carries no fields the app reads.
 */
public class UserAppraise {
}
