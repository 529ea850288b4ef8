/*
 * Manages several FileDump instances under integer keys. The constructor only records
 * key-to-filename pairs. Files are opened later by initAllFileDumps or initFileDumps, and until
 * then dumpLine and dump return false for that key.
 */
package com.belmevia.sdk.lib.util.debug;

import com.belmevia.sdk.lib.util.simpletypes.KeyValuePair;

import java.util.HashMap;
import java.util.Map;

public class MultiDump
{
	private Map<Integer, FileDump> _fileDumps = new HashMap<Integer, FileDump>();
	private Map<Integer, String> _fileDumpStubs = new HashMap<Integer,String>();

	public MultiDump(final KeyValuePair<Integer, String> ... files) {
		if(files == null){
			throw new IllegalArgumentException();
		}

		for(KeyValuePair<Integer, String> curFile: files){
			// A later pair with the same key overwrites the earlier file name.
			_fileDumpStubs.put(curFile.first, curFile.second);
    	}
	}

	public void initAllFileDumps(){
		assert _fileDumpStubs != null;

		for(Map.Entry<Integer, String> curFile : _fileDumpStubs.entrySet()){
			try {
				FileDump curFileDump = new FileDump(curFile.getValue());

				_fileDumps.put(curFile.getKey(), curFileDump);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public void initFileDumps(int ... keys){
		if(keys == null)
			return;

		for(Integer curKey : keys){
			String filename = _fileDumpStubs.get(curKey);
			// The return ends the whole loop, so any keys after the first unknown key are not
			// opened.
			if(filename == null)
				return;

			// Any dump already open for the key is closed before it is replaced; reopening
			// truncates the file.
			FileDump existingDump = _fileDumps.get(curKey);
			if(existingDump != null)
				existingDump.close();

			FileDump newDump = new FileDump(filename);
			_fileDumps.put(curKey, newDump);
		}
	}

	public void closeFileDumps(int ... keys){
		if(keys == null)
			return;

		for(Integer curKey : keys){
			FileDump existingDump = _fileDumps.get(curKey);
			// Closed dumps stay in the map, so dumpLine and dump still find them and return true.
			if(existingDump != null)
				existingDump.close();
		}
	}

	public boolean dumpLine(int key, final String msg){
		FileDump existingDump = _fileDumps.get(key);

		// false means the key has no FileDump because it was never initialised.
		if(existingDump == null)
			return false;

		existingDump.dumpLine(msg);

		return true;
	}

	public boolean dump(int key, final short[] msg){
		return dump(key, msg, msg.length);
	}

    public boolean dump(int key, final short[] msg, int length){
		FileDump existingDump = _fileDumps.get(key);

		if(existingDump == null)
			return false;

		existingDump.dump(msg, length);

		return true;
	}
}
