/*
 * Stores a per-id favorite flag in c2call_favorite, with an index on is_favorite for queries that
 * filter by it. Each instance owns a FavoriteManager built from itself and returned by
 * getManager(). ORMLite does not persist the manager because it has no @DatabaseField annotation.
 * Records are read and written through the default DAO from DatabaseHelper.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.datamanager.FavoriteManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.db.util.core.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "c2call_favorite")
@UriPaths({"favorites", "favorites/#"})
public class SCFavoriteData extends SCBaseData<String> implements Serializable {
	// -----------------------------------------------------------------------------------------------------------------
	// Constants
	// -----------------------------------------------------------------------------------------------------------------

	public static final String ENTITY_PL 	= "favorites";
	public static final String ENTITY		= "favorite";
	public static final String IS_FAVORITE 	= "is_favorite";
	
	// Fixes the version of the serialized form; Serializable is also inherited through SCBaseData.
	private static final long serialVersionUID = -1427634555403929531L;
	
	// -----------------------------------------------------------------------------------------------------------------
	// Members
	// -----------------------------------------------------------------------------------------------------------------
	
	private final FavoriteManager _manager = new FavoriteManager(this);
	
	// Primitive boolean, so a new or unmapped record reads as not favorite.
	@DatabaseField(
			columnName = IS_FAVORITE, 
			canBeNull = true, 
			index = true
			)
	private boolean _isFavorite;
	
	// The string primary key comes from the caller rather than the database.
	@DatabaseField(
			columnName = _ID, 
			id = true
			)
	private String _id;


	// -----------------------------------------------------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------------------------------------------------

	public SCFavoriteData(){}
	
	// Sets only the id; the favorite flag stays false until setFavorite is called.
	public SCFavoriteData(final String id){
		_id = id;
	}
	// -----------------------------------------------------------------------------------------------------------------
	// Getter / Setter
	// -----------------------------------------------------------------------------------------------------------------

	public static ObservableDao<SCFavoriteData, String> dao() {
		// Each call goes through DatabaseHelper's default DAO for this class.
		return DatabaseHelper.getDefaultDao(SCFavoriteData.class);
	}
	
	public boolean isFavorite() {
		return _isFavorite;
	}

	public void setFavorite(boolean value) {
		this._isFavorite = value;
	}

	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}
	
	// Returns the manager built with this instance; it is final, so it is never replaced.
	public FavoriteManager getManager() {
		return _manager;
	}

}//SCFavoriteData
