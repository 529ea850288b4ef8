/*
 * Supplies a made-up SCProfile built from one seeded random generator. The profile has random
 * names, an email derived from them, the fixed country "Germany", phone numbers that may each be
 * absent, and a random call-forward flag with its target. The constructor builds and stores one
 * profile, then fires the data-changed event.
 */
package com.belmevia.sdk.lib.data.profile;

import com.belmevia.sdk.lib.controlfoundation.BaseDataProvider;
import com.belmevia.sdk.pub.common.Address;
import com.belmevia.sdk.pub.common.SCCallForward;
import com.belmevia.sdk.pub.common.SCParticulars;
import com.belmevia.sdk.pub.common.SCProfile;

import java.util.Random;

public class StaticProfileProvider extends BaseDataProvider<SCProfile>{
	
    private static StaticProfileProvider _singleton;
    /**
     * The fixed seed 1 makes the sequence of values repeatable for the same order of calls.
     * Because the generator is static, every instance draws from this one shared stream.
     */
    private static Random _rand = new Random(1);
    
    public static StaticProfileProvider getSingleton() {
        if(_singleton == null) {
            _singleton = new StaticProfileProvider();
        }
        return _singleton;
    }
    
    public StaticProfileProvider() {
        initProfileByRandom();
        fireDataChangedEvent();
    }

    public void initProfileByRandom() {
        SCProfile data = new SCProfile(getRandomParticulars(), getRandomCallForward());
        setData(data);
    }
    
    private SCParticulars getRandomParticulars() {
        String firstName = generateRandomString(10);
        String lastName = generateRandomString(7);
        // The email address is derived from whatever name lengths were drawn, so its length varies
        // with them.
        String email = firstName+"."+lastName+"@mail.example";
        SCParticulars particulars = new SCParticulars(firstName, lastName, 
                new Address("Germany"), 
                email,
                generateRandomPhoneNumber(10), 
                generateRandomPhoneNumber(10), 
                generateRandomPhoneNumber(10), 
                generateRandomPhoneNumber(10));   
        return particulars;
    }
    
    private SCCallForward getRandomCallForward() {
        return new SCCallForward(_rand.nextBoolean(), generateRandomPhoneNumber(10));
    }
    
    private String generateRandomPhoneNumber(int length) {
        // About half the draws return null instead of a number, so any of the four particulars
        // numbers, or the forward target, may be missing.
        if(_rand.nextBoolean())
            return null;
        StringBuilder ret = new StringBuilder("+");
        for(int i = 0; i< length; i++) {
            ret.append(_rand.nextInt(10));
        }
        return ret.toString();
    }

    private String generateRandomString(int maxSize) {
        StringBuilder sbuilder = new StringBuilder();
        for(int i = 0; i< maxSize; i++) {
            char nextChar = (char)((int)'a' + _rand.nextInt(26));
            sbuilder.append(nextChar);
            // After each letter the loop stops with probability 1/maxSize, so the length ranges
            // from 1 to maxSize. With maxSize 10, each character has a 10% chance of being the
            // last.
            if( _rand.nextFloat() < (1.0f/(float)maxSize))
                break;
        }       
        return sbuilder.toString();
    }
}
