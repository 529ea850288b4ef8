/*
 * Collects offers from several offer-wall providers in parallel and merges them. It can replace
 * them with a list returned by the remote offer-wall service, then publishes the result as the
 * keyed item set that the random-offer and filter queries read. reload() submits one
 * UpdateProvdider task per registered provider to a fixed thread pool; the tasks write into one
 * shared TreeMap under _providerMutex. reload() holds _offerMutex while it waits, talks to the
 * service and feeds the items. setEnabled(true) must be called before reload() does any work, and
 * profile changes start a reload on a fresh thread.
 */
package com.belmevia.sdk.lib.data.offerwall.common;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.controlfoundation.StringKeyItemsProvider;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.offerwall.aarki.AarkiOfferProvider;
import com.belmevia.sdk.lib.data.offerwall.radiumone.RadiumOneOfferProvider;
import com.belmevia.sdk.lib.data.offerwall.sponsorpay.SponsorPayOfferProvider;
import com.belmevia.sdk.lib.util.GlobalRand;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class MetaOfferProvider extends StringKeyItemsProvider<IOffer> implements IDataChangedListener<SCProfile> {
    /**
     * Keys of _providers; in a TreeMap, declaration order fixes the order in which providers are
     * submitted. The constructor registers only RadiumOne, SponsorPay and Aarki, so getProvider
     * returns null for the other values.
     */
    public static enum Type {
        Flurry,
        RadiumOne,
        SponsorPay,
        MdotM,
        Supersonic,
        Aarki,
        Trialpay
    }

    private static MetaOfferProvider __instance = new MetaOfferProvider();

    public static MetaOfferProvider instance() {
        return __instance;
    }

    /**
     * A new pool is created on each reload and shut down before that reload continues; the field
     * is static, so all instances share it.
     */
    private static ExecutorService _updateThreadPool = null;
    private final Map<Type, IOfferProvider> _providers = new TreeMap<Type, IOfferProvider>();
    private boolean _isInitialized = false;
    /**
     * Guards the reload body and the offer queries, so readers wait while a reload is collecting
     * and feeding.
     */
    private final Object _offerMutex = new Object();
    /**
     * Serializes the worker tasks' writes into the TreeMap shared by all tasks of one reload,
     * since TreeMap is not thread-safe.
     */
    private final Object _providerMutex = new Object();
    /**
     * Read before _offerMutex is taken, so a caller arriving while the flag is set returns false
     * at once instead of blocking on the lock.
     */
    private boolean _isReloading = false;
    private boolean _isEnabled = false;

    public MetaOfferProvider() {
        _providers.put(Type.RadiumOne, new RadiumOneOfferProvider());
        _providers.put(Type.SponsorPay, new SponsorPayOfferProvider());
        _providers.put(Type.Aarki, new AarkiOfferProvider());
    }

    public synchronized IOfferProvider getProvider(Type type) {
        return _providers.get(type);
    }

    public boolean reload() {
        return reload(true);
    }

    /**
     * Upper bound on pool threads; each reload submits one task per registered provider.
     */
    private static final int MAX_THREADS = 7;
    /**
     * Returns false without work when disabled or already reloading, and false when an exception
     * escapes; otherwise true, even if no provider delivered offers. With requestFilteredList
     * false, offers are still gathered and sent to the service, but nothing is fed, so the
     * published items stay as they were.
     */
    public boolean reload(boolean requestFilteredList) {
        boolean result = true;

        Ln.d("fc_offerwall", "MetaOfferProvider.reload()...- isReloading: %b, isEnabled: %s", _isReloading, _isEnabled);

        if (_isReloading || !_isEnabled) {
            return false;
        }

        try {
            synchronized (_offerMutex) {
                _isReloading = true;
                _updateThreadPool = Executors.newFixedThreadPool(MAX_THREADS);

                TreeMap<String, IOffer> newOffers = new TreeMap<String, IOffer>();

                for (IOfferProvider curProvider : _providers.values()) {
                    _updateThreadPool.execute(new UpdateProvdider(newOffers, curProvider));
                }

                // shutdown() lets the submitted tasks finish; awaitTermination then blocks this
                // thread, and _offerMutex with it, for up to 40 seconds.
                _updateThreadPool.shutdown();
                _updateThreadPool.awaitTermination(40, TimeUnit.SECONDS);

                // fall back to the locally collected offers if the remote offer wall could not be handled
                boolean requestLocalOfferList = !handleRemoteOfferXml(newOffers, requestFilteredList);

                // The local map is fed only when the remote step did not already feed a list.
                if(requestLocalOfferList && requestFilteredList) {
                    feed(newOffers);
                }
                
                Ln.d("fc_offerwall", "MetaOfferProvider.reload()...-done");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            notifyExternalChange();
            result = false;
        } finally {
            // Runs on every path past the guard, so a failed reload still clears the flag and
            // counts as initialized.
            _isReloading = false;
            _isInitialized = true;

            // After any attempt, a missing or empty item set is reported as an OfferWallEmpty
            // event.
            if (getItems() == null || getItems().size() == 0) {
                Flurry.onEvent(FlurryEventType.OfferWallEmpty);
            }
        }

        return result;
    }

    /**
     * In local-offerwall mode, with empty input XML, with an empty reply or on an exception, this
     * returns an empty list, which handleRemoteOfferXml treats as not handled.
     */
    private Collection<IOffer> getRemoteOfferWall(String localOfferXml, boolean requestFilteredList) {
        boolean useLocalOffer = OfferwallManager.instance().useLocalOfferwall();

        Ln.d("fc_tmp", "MetaOfferProvider.handleRemoteOfferXml() - requestFilteredList: %b", requestFilteredList);
        
        try {
            if(!useLocalOffer && !StringExtra.isNullOrEmpty(localOfferXml)) {
                String remoteOfferXml = C2CallServiceMediator.instance().sendOfferWall(localOfferXml, requestFilteredList);
                if(StringExtra.isNullOrEmpty(remoteOfferXml)) {
                    Ln.d("fc_offerwall", "* * * Warning: handleRemoteOfferXml() - remote offerwal is null/empty -> fallback to local offerwall handling");
                    return new ArrayList<IOffer>();
                }else {
                    return OfferListConverter.fromXml(remoteOfferXml);
                }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }

        return new ArrayList<IOffer>();
    }

    /**
     * Returns true whenever the remote list is non-empty. An empty remote reply therefore counts
     * as not handled, and reload() falls back to the local list.
     */
    private boolean handleRemoteOfferXml(Map<String, IOffer> localOffers, boolean requestFilteredList) {
        Ln.d("fc_tmp", "MetaOfferProvider.handleRemoteOfferXml() - requestFilteredList: %b", requestFilteredList);

        // Serialized even in local-offerwall mode, where getRemoteOfferWall then ignores it.
        String localOfferXml = OfferListConverter.toXml(localOffers.values());
        
        Ln.d("fc_offerwall", "MetaOfferProvider.reload() - intput offerXml: %s\n------ END OF INPUT XML (size: %d)-----\n", localOfferXml, localOffers.size());
        
        try
        {
            Collection<IOffer> offerList = getRemoteOfferWall(localOfferXml, requestFilteredList);
            
            if (offerList != null && !offerList.isEmpty())
            {
                Ln.d("fc_offerwall", "handleRemoteOfferXml() - unmarshalled list size: %d", offerList.size());
                // Starts from an empty map, so remote offers replace the items already
                // published.
                Map<String, IOffer> offerMap = new TreeMap<String, IOffer>();

                //insert all offers into the meta list
                int i = 100000;
                // Keys come from a counter starting at 100000, so offers get "100000", "100001"
                // and so on; while all keys have six digits, the TreeMap's string order matches
                // the service's list order.
                for(IOffer cur : offerList){
                    offerMap.put("" + i, cur);
                    i++;
                }

                // With requestFilteredList false the reply is only checked; returning true still
                // keeps reload() from feeding the local map.
                if(requestFilteredList) {
                    feed(offerMap);
                }
                
                return true;
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Picks uniformly among matching offers: with four matches and nextInt(4) returning 2, the
     * third match in the items' iteration order is returned. Returns null when nothing matches,
     * the filter step returns null, or an exception is swallowed.
     */
    public IOffer getRandomOffer(EnumSet<OfferType> filter, boolean onlyTopOffers) {
        IOffer result = null;
        try {
            synchronized (_offerMutex) {
                ArrayList<IOffer> items = getFilteredOffers(filter, onlyTopOffers);

                if (items != null && items.isEmpty() == false) {
                    int randPos = GlobalRand.nextInt(items.size());
                    result = items.get(randPos);
                }
            }

        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Re-enters _offerMutex, which Java monitors allow from getRandomOffer's thread. With
     * onlyTopOffers false, every offer passing matches(filter, false) is kept; an exception yields
     * null rather than a partial list.
     */
    private ArrayList<IOffer> getFilteredOffers(EnumSet<OfferType> filter, boolean onlyTopOffers) {
        synchronized (_offerMutex) {
            ArrayList<IOffer> result = null;
            try {
                result = new ArrayList<IOffer>();
                for (IOffer curOffer : getItems().values()) {
                    boolean matches = curOffer.matches(filter, false);
                    boolean isTopOffer = onlyTopOffers ? curOffer.isTopOffer() : true;

                    if (matches && isTopOffer) {
                        result.add(curOffer);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                result = null;
            }

            return result;
        }
    }

    /**
     * Refreshes one provider on a pool thread and merges its offers into the map shared by all
     * tasks of the same reload. A null list adds nothing, and exceptions are caught and printed so
     * the other tasks continue.
     */
    private class UpdateProvdider implements Runnable {

        private final TreeMap<String, IOffer> _allOffers;
        private final IOfferProvider _provider;

        public UpdateProvdider(TreeMap<String, IOffer> allOffers, IOfferProvider provider) {
            _allOffers = allOffers;
            _provider = provider;
        }

        @Override
        public void run() {
            try {
                Ln.d("fc_offerwall", "MetaOfferProvider.UpdateProvdider(): %s...", _provider);
                List<IOffer> offers = _provider.refreshOffers();
                if(offers == null) {
                    Ln.d("fc_offerwall", "MetaOfferProvider.UpdateProvdider(): %s... - offer list is null!", _provider);
                    return;
                }

                // Read per task, so the merge rule follows the manager's setting at the moment
                // each provider finishes.
                boolean useLocalOfferwall = OfferwallManager.instance().useLocalOfferwall();

                Ln.d("fc_offerwall", "MetaOfferProvider.UpdateProvdider() - Provider refreshed: %d - %s", offers.size(), _provider );

                synchronized (_providerMutex) {
                    if (useLocalOfferwall) {
                        handleLocalOfferWall(offers);
                    }
                    else {
                        hanleRemoteOfferwall(offers);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Keys by unique id with no conflict check, so an offer with an id already present
         * replaces the earlier one.
         */
        private void hanleRemoteOfferwall(List<IOffer> offers) {
            Ln.d("fc_offerwall", "MetaOfferProvider.handleRemoteOffers()");

            for (IOffer curOffer : offers) {
                String name = curOffer.getUniqueId();
                _allOffers.put(name, curOffer);
            }
        }

        /**
         * Keys by name and keeps the higher reward per name: an existing reward of 50 is replaced
         * by an incoming 80, while an incoming 50 or less leaves the existing offer.
         */
        private void handleLocalOfferWall(List<IOffer> offers) {
            Ln.d("fc_offerwall", "MetaOfferProvider.handleLocalOfferWall() ");

            for (IOffer curOffer : offers) {
                String name = curOffer.getName();
                IOffer existingOffer = _allOffers.get(name);

                if (existingOffer != null) {
                    if (existingOffer.getReward() < curOffer.getReward()) {
                        _allOffers.put(name, curOffer);
                    }
                }
                else {
                    _allOffers.put(name, curOffer);
                }
            }
        }
    }

    /**
     * True after the first reload that got past the guard, whether it succeeded or not.
     */
    public boolean isInitialized() {
        return _isInitialized;
    }

    public boolean isReloading() {
        return _isReloading;
    }

    public void setEnabled(boolean enabled) {
        _isEnabled = enabled;
    }

    public boolean isEnabled() {
        return _isEnabled;
    }

    /**
     * Synchronized on this instance rather than on _offerMutex; the manager's dirty flag is
     * cleared only after the base class has stored the items.
     */
    @Override
    public synchronized void feed(Map<String, IOffer> items) {
        super.feed(items);

        OfferwallManager.instance().setDirty(false);
    }

    /**
     * A null profile is ignored. Otherwise reload runs on its own thread because it can block for
     * the 40-second provider wait plus the service call; its result is discarded.
     */
    @Override
    public void onDataChanged(SCProfile data) {
        Ln.d("fc_offerwall", "MetaOfferProvider.onDataChanged(Profile)");
        if (data != null) {
            new Thread() {
                public void run() {
                    reload();
                }
            }.start();
        }
    }

}
