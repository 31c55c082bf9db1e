package com.peltato.lib.share;

/**
 * Stand-in for the resolver of the app's hidden ad unit id. The id stays hidden: this decodes
 * nothing and always throws, so each caller takes its own failure path.
 */
public class AdIdResolver {

	public static String decrypt(String key, String salt) throws Exception {
		throw new Exception("The ad unit id is not available");
	}
}
