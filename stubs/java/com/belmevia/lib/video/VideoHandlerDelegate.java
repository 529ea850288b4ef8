// Stand-in for the maker's video library: the delegate a VideoHandler may report to (the project
// only passes it along; it has no members in use).
package com.belmevia.lib.video;

public class VideoHandlerDelegate
{
}
