package com.fenvovan.util;

/**
 * The name the song list controller imports for SongListHelper's source codes; every method is
 * SongListHelper's.
 */
public class CategoryUtils extends SongListHelper {
}
