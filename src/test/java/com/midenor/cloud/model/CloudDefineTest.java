/*
 * Checks that once the welvirix.cloud system property is set, CloudDefine reports it as both host
 * and web site host, overriding any setHost call.
 */
package com.midenor.cloud.model;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class CloudDefineTest {

	@After
	public void tearDown() {
		// Cleared after each test so the property cannot leak into later tests in the same JVM.
		System.clearProperty("welvirix.cloud");
	}

	@Test
	public void propertyWinsOverSetHost() {
		CloudDefine.setHost("api.cloud.example");
		assertEquals("api.cloud.example", CloudDefine.getHost());
		System.setProperty("welvirix.cloud", "localhost:8090");
		CloudDefine.setHost("other.example");
		assertEquals("localhost:8090", CloudDefine.getHost());
		assertEquals("localhost:8090", CloudDefine.getWebSiteHost());
	}
}
