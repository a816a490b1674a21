/*
 * Stand-in for the obfuscated image loader's MD5 file name generator (com.d.a.a.a.b.c); it is
 * Universal-Image-Loader's Md5FileNameGenerator.
 */
package com.d.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c extends Md5FileNameGenerator {
}
