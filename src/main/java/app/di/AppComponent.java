/*
 * Builds the application-wide object graph once, from three modules and the MainApplication, and
 * hands parts of it to the application, its activity, its service and its fragments. The
 * constructor creates dozens of providers, most wrapped in Memoizer.memoize, and assigns each one
 * before passing it to later factories. inject fills MainApplication and registers the activity
 * and service injector factories. Those factories, through InjectorFactory and SessionRequest,
 * later read this component's public provider fields to inject fragments.
 * createDownloadListInjector and createWorkerFactory build further consumers on demand from the
 * same providers.
 */
package app.di;

import appcontext.ContextFactory;

import assets.AppAssetsFactory;

import android.content.ComponentCallbacks;

import com.adsource.lib.AdManager;

import com.code.app.MainApplication;
import com.code.app.downloader.AppDownloader;
import com.code.app.utils.UtilsProvider;
import com.code.app.view.download.AutoDownloadService;
import com.code.app.view.download.DownloadInputController;
import com.code.app.view.download.DownloadListViewModel;
import com.code.app.view.download.filelist.FileInfoListViewModel;
import com.code.app.view.download.interactor.DownloadInteractor;
import com.code.app.view.main.MainActivity;
import com.code.app.view.main.report.ReportTracker;
import com.code.app.view.main.report.ReportTrackerFactory;
import com.code.app.view.main.reward.RewardProvider;
import com.code.app.view.main.reward.RewardProfileViewModel;
import com.code.app.view.main.reward.RewardManager;
import com.code.app.view.main.reward.RewardManagerProvider;
import com.code.app.view.more.MoreMenuFactory;
import com.code.app.view.more.MoreMenuViewModel;
import com.code.app.view.more.apps.MoreAppListViewModel;
import com.code.data.datastore.AppDataStore;
import com.code.data.datastore.ContentRepositoryProvider;
import com.code.data.datastore.TwitchDataStoreProvider;
import com.code.data.utils.AppConfigManager;
import com.code.data.utils.JsonConverter;
import com.code.domain.logic.model.AppAssets;
import com.google.common.collect.f0_2;

import app.instagram.InstagramSource;

import core.AnalyticsFactory;
import core.AppModuleFactory;

import database.Dao;

import dependency.ConstantFactory;
import app.pinterest.mapper.DependencyFactory;

import directory.DirectoryFactory;

import app.profile.dispatch.DispatchHolder;

import fileinfo.FileInfoListFactory;

import filesystem.FileSystem;
import filesystem.FileSystemFactory;

import injector.TargetInjector;

import module.AppModule;
import module.ModuleFactory;
import module.NetworkModule;
import module.NetworkModuleFactory;
import module.ViewModule;

import moreapps.MoreAppListFactory;

import provider.ValueProvider;

import scoping.InstanceHolder;
import scoping.Memoizer;

import worker.LinkedFactory;
import worker.MultiFactory;
import worker.WorkerFactory;

import java.util.LinkedHashMap;

public final class AppComponent implements TargetInjector {
    /**
     * Points back at this same component; FactoryProvider reads it when it creates each
     * InjectorFactory.
     */
    public final AppComponent selfComponent = this;

    /**
     * Statement order matters here: reading a final field through this before its assignment
     * yields null, so moving a line above a provider it uses would pass null into a factory.
     * Locals such as dataStoreProvider2 or workerSource are not kept in fields and are reachable
     * later only through the providers built from them.
     */
    public AppComponent(AppModule appModule, NetworkModule networkModule, ViewModule viewModule, MainApplication mainApplication) {
        this.application = mainApplication;
        // Index 0 makes FactoryProvider yield InjectorFactory index 1, which builds a
        // SessionRequest for MainActivity. The index 1 on the next line leads to InjectorFactory
        // index 0 and a ServiceInjector for AutoDownloadService.
        this.mainActivityInjectorFactory = new FactoryProvider(this, 0);
        this.autoDownloadServiceInjectorFactory = new FactoryProvider(this, 1);
        // The application, wrapped once here, is the context argument shared by many factories
        // below.
        this.appContextHolder = new InstanceHolder(mainApplication);
        this.appAssetsProvider = Memoizer.memoize(AppAssetsFactory.INSTANCE);
        this.dataStoreProvider = Memoizer.memoize(new ContextFactory(this.appContextHolder, 2));
        // Created with no provider and handed to networkClientProvider before it is bound. The
        // reward repository it is bound to later depends, via adManagerProvider,
        // dataStoreProvider2 and apiServiceProvider, on networkClientProvider itself, so the graph
        // forms a cycle that this late binding closes.
        this.rewardManagerDelegate = new DependencyFactory();
        ValueProvider networkClientProvider = Memoizer.memoize(new LinkedFactory(this.dataStoreProvider, this.rewardManagerDelegate, 2));
        this.apiServiceProvider = Memoizer.memoize(new NetworkModuleFactory(networkModule, networkClientProvider, 1));
        this.networkDataProvider = Memoizer.memoize(new DependencyFactory(networkModule, this.apiServiceProvider, 10));
        this.sessionProvider = Memoizer.memoize(new DependencyFactory(networkModule, this.apiServiceProvider, 11));
        this.userProvider = Memoizer.memoize(new ModuleFactory(networkModule, this.appContextHolder, this.apiServiceProvider, 0));
        this.settingsProvider = Memoizer.memoize(new DependencyFactory(networkModule, this.apiServiceProvider, 9));
        this.billingProvider = Memoizer.memoize(new NetworkModuleFactory(networkModule, this.apiServiceProvider, 2));
        this.adProvider = Memoizer.memoize(new NetworkModuleFactory(networkModule, this.apiServiceProvider, 3));
        ValueProvider storageProvider = Memoizer.memoize(new NetworkModuleFactory(networkModule, this.apiServiceProvider, 4));
        // Distinct from the dataStoreProvider field: a separate AppDataStore built from nine
        // providers, used only to build adManagerProvider.
        ValueProvider dataStoreProvider2 = Memoizer.memoize(new AppDataStore(this.appAssetsProvider, this.networkDataProvider, this.sessionProvider, this.userProvider, this.settingsProvider, this.billingProvider, this.adProvider, storageProvider, this.apiServiceProvider));
        this.adManagerProvider = Memoizer.memoize(new NetworkModuleFactory(networkModule, dataStoreProvider2, 0));
        this.navigationProvider = Memoizer.memoize(new RewardProvider(viewModule, 3));
        this.downloadRepositoryProvider = new ContextFactory(this.appContextHolder, 0);
        DependencyFactory rewardDelegate = this.rewardManagerDelegate;
        // Needs adManagerProvider, which reaches back to networkClientProvider, so it can only be
        // built after that chain and must be bound into the delegate rather than passed in
        // directly.
        ValueProvider rewardRepository = Memoizer.memoize(new RewardManagerProvider(this.appContextHolder, this.adManagerProvider, this.navigationProvider, this.appAssetsProvider, this.downloadRepositoryProvider));
        // The delegate may only be bound once
        if (rewardDelegate.delegate != null) {
            // The delegate was created a few statements earlier with no provider, so on a normal
            // construction this check passes.
            throw new IllegalStateException();
        }
        // From here on rewardManagerDelegate yields the reward repository. inject reads it with
        // get, and DownloadListFragment and RewardProvider index 0 receive the delegate itself.
        rewardDelegate.delegate = rewardRepository;
        this.databaseProvider = Memoizer.memoize(new AppModuleFactory(appModule, 12));
        ValueProvider fileSystemSource = Memoizer.memoize(FileSystemFactory.INSTANCE);
        this.fileSystemProvider = Memoizer.memoize(new LinkedFactory(appModule, fileSystemSource, 3));
        this.jsonConverterProvider = Memoizer.memoize(JsonConverter.INSTANCE);
        this.clockProvider = Memoizer.memoize(ConstantFactory.CLOCK);
        ValueProvider configContentSourceProvider = Memoizer.memoize(new MultiFactory(this.appContextHolder, this.fileSystemProvider, this.jsonConverterProvider, this.clockProvider, 1));
        // createWorkerFactory casts this provider's value to InstagramSource, and the worker
        // source below receives the same provider.
        this.workerFactoryProvider = Memoizer.memoize(new DependencyFactory(configContentSourceProvider, 2));
        // Takes the same database, file system and worker-factory providers that
        // createWorkerFactory reads. It is reachable only through workManagerProvider, which
        // MainApplication and DownloadInputController receive lazily.
        MultiFactory workerSource = new MultiFactory(this.appContextHolder, this.databaseProvider, this.fileSystemProvider, this.workerFactoryProvider, 0);
        LinkedFactory workManagerSource = new LinkedFactory(this.appContextHolder, workerSource, 0);
        this.workManagerProvider = new LinkedFactory(viewModule, this.appContextHolder, workManagerSource);
        this.notificationProvider = Memoizer.memoize(new ContextFactory(viewModule, this.appContextHolder));
        this.preferencesProvider = Memoizer.memoize(new DependencyFactory(this.jsonConverterProvider, 7));
        DownloadInteractor downloadInteractor = new DownloadInteractor(this.databaseProvider, this.fileSystemProvider, this.preferencesProvider, 3);
        // inject casts this provider's value to AppConfigManager for MainApplication.dataUtils.
        this.mediaDownloadProvider = Memoizer.memoize(new LinkedFactory(this.appContextHolder, downloadInteractor, 1));
        ContextFactory contextFactory = new ContextFactory(this.appContextHolder, 1);
        // Not wrapped in Memoizer.memoize. It feeds the download list view model provider and
        // DownloadInputController's settingsProvider.
        this.reportTrackerProvider = new RewardProvider(viewModule, contextFactory);
        // createDownloadListInjector casts its value to ReportTracker, and DownloadListFragment
        // receives it lazily as errorReport.
        this.reportFactoryProvider = Memoizer.memoize(ReportTrackerFactory.INSTANCE);
        this.uploadProvider = Memoizer.memoize(new ModuleFactory(viewModule, this.appContextHolder, this.notificationProvider, 1));
        ValueProvider reportTrackerProvider2 = Memoizer.memoize(new DependencyFactory(this.notificationProvider, 0));
        // A second AppDataStore, with different providers from the one above, that only feeds
        // playerProvider.
        ValueProvider appDataStoreProvider = Memoizer.memoize(new AppDataStore(this.appContextHolder, this.navigationProvider, this.uploadProvider, reportTrackerProvider2, this.clockProvider, this.databaseProvider, this.fileSystemProvider, this.jsonConverterProvider, this.reportFactoryProvider));
        this.playerProvider = Memoizer.memoize(new DependencyFactory(appDataStoreProvider, 4));
        this.eventProvider = Memoizer.memoize(new UtilsProvider(viewModule, this.uploadProvider, this.navigationProvider, 1));
        this.uuidProvider = Memoizer.memoize(ConstantFactory.UUID);
        this.fileStoreProvider = Memoizer.memoize(new TwitchDataStoreProvider(this.appContextHolder, this.eventProvider, this.uuidProvider, this.fileSystemProvider, this.clockProvider, this.jsonConverterProvider));
        this.cacheProvider = Memoizer.memoize(new DependencyFactory(this.fileStoreProvider, 3));
        ValueProvider bookmarkRepositoryProvider = Memoizer.memoize(new DownloadInteractor(this.appContextHolder, this.fileSystemProvider, this.jsonConverterProvider, 1));
        this.settingsRepositoryProvider = Memoizer.memoize(new DependencyFactory(bookmarkRepositoryProvider, 1));
        ValueProvider webStorageProvider = Memoizer.memoize(new DownloadInteractor(this.appContextHolder, this.fileSystemProvider, this.jsonConverterProvider, 2));
        this.mediaControllerProvider = Memoizer.memoize(new DependencyFactory(webStorageProvider, 6));
        this.utilsProvider2 = Memoizer.memoize(new UtilsProvider(viewModule, this.uploadProvider, this.navigationProvider, 2));
        this.utilsProvider3 = Memoizer.memoize(new UtilsProvider(viewModule, this.uploadProvider, this.navigationProvider, 3));
        this.directoryProvider = Memoizer.memoize(DirectoryFactory.INSTANCE);
        this.cacheStoreProvider = Memoizer.memoize(new ContentRepositoryProvider(this.appContextHolder, this.fileSystemProvider, this.jsonConverterProvider, this.clockProvider, this.utilsProvider2, this.utilsProvider3, this.directoryProvider));
        this.configManagerProvider = Memoizer.memoize(new DependencyFactory(this.cacheStoreProvider, 5));
        ValueProvider downloadSourceProvider = Memoizer.memoize(new AppModuleFactory(appModule, 11));
        // Not memoized, like the view model provider built from it on the next line.
        this.downloadInteractorProvider = new DownloadInteractor(downloadSourceProvider, this.fileSystemProvider, this.appContextHolder, 0);
        this.downloadListViewModelProvider = new MultiFactory(this.notificationProvider, this.appContextHolder, this.downloadInteractorProvider, this.reportTrackerProvider);
        this.rewardProfileViewModelProvider = new RewardProvider(this.rewardManagerDelegate, 0);
        // View model class -> provider map
        LinkedHashMap map = com.bumptech.glide.e_2.y(5);
        map.put(MoreMenuViewModel.class, MoreMenuFactory.INSTANCE);
        map.put(MoreAppListViewModel.class, MoreAppListFactory.INSTANCE);
        // The two instance providers are checked, and a null one throws NullPointerException with
        // the message "provider". The three static INSTANCE factories are put without a check.
        if (this.downloadListViewModelProvider == null) {
            throw new NullPointerException("provider");
        }
        map.put(DownloadListViewModel.class, this.downloadListViewModelProvider);
        map.put(FileInfoListViewModel.class, FileInfoListFactory.INSTANCE);
        if (this.rewardProfileViewModelProvider == null) {
            throw new NullPointerException("provider");
        }
        map.put(RewardProfileViewModel.class, this.rewardProfileViewModelProvider);
        this.viewModelProviders = new InstanceHolder(map);
        // DownloadListFragment and WebSignInFragment both receive this lazily through
        // FragmentMembersInjector.
        this.viewModelFactoryProvider = Memoizer.memoize(new RewardProvider(this.viewModelProviders, 1));
        this.analyticsManagerProvider = Memoizer.memoize(AnalyticsFactory.INSTANCE);
    }

    /**
     * Builds a new DownloadInputController on each call. Only reportFactoryProvider is resolved
     * now, with its value cast to ReportTracker. The other five providers are wrapped with
     * Memoizer.lazy. The controller's field names differ from the providers they receive; for
     * example, preferencesProvider gets notificationProvider and settingsProvider gets
     * reportTrackerProvider.
     */
    public final DownloadInputController createDownloadListInjector() {
        DownloadInputController controller = new DownloadInputController();
        controller.appContext = this.application;
        controller.preferencesProvider = Memoizer.lazy(this.notificationProvider);
        controller.downloaderProvider = Memoizer.lazy(this.downloadRepositoryProvider);
        controller.adManagerProvider = Memoizer.lazy(this.adManagerProvider);
        controller.settingsProvider = Memoizer.lazy(this.reportTrackerProvider);
        controller.reporter = (ReportTracker) this.reportFactoryProvider.get();
        controller.socialInteractorProvider = Memoizer.lazy(this.workManagerProvider);
        return controller;
    }

    /**
     * Resolves the database, file system and config-source providers at call time and casts their
     * values to Dao, FileSystem and InstagramSource; a value of another type fails here with
     * ClassCastException. Each call returns a new WorkerFactory bound to the application.
     */
    public final WorkerFactory createWorkerFactory() {
        Dao dao = (Dao) this.databaseProvider.get();
        FileSystem fileSystem = (FileSystem) this.fileSystemProvider.get();
        InstagramSource configContentSource = (InstagramSource) this.workerFactoryProvider.get();
        return new WorkerFactory(this.application, dao, fileSystem, configContentSource);
    }

    @Override
    public final void inject(ComponentCallbacks componentCallbacks) {
        // Only the MainApplication instance is expected; any other ComponentCallbacks fails this
        // cast with ClassCastException before any field is set.
        MainApplication mainApplication = (MainApplication) componentCallbacks;
        // The array pairs MainActivity.class with mainActivityInjectorFactory and
        // AutoDownloadService.class with autoDownloadServiceInjectorFactory. Those factories later
        // produce the SessionRequest and the ServiceInjector.
        mainApplication.dispatchInjector = new DispatchHolder(f0_2.f(2, new Object[]{MainActivity.class, this.mainActivityInjectorFactory, AutoDownloadService.class, this.autoDownloadServiceInjectorFactory}, null));
        // A new AppDownloader on each call, built from the application alone rather than from a
        // provider.
        mainApplication.downloader = new AppDownloader(this.application);
        // Resolved now, after construction, so the delegate is already bound to the reward
        // repository. The assets, ad manager and data utils providers below are also resolved at
        // this point.
        mainApplication.rewardManager = (RewardManager) this.rewardManagerDelegate.get();
        mainApplication.appAssets = (AppAssets) this.appAssetsProvider.get();
        // Both task runners stay lazy, so workManagerProvider and notificationProvider are not
        // resolved during inject.
        mainApplication.primaryTaskRunner = Memoizer.lazy(this.workManagerProvider);
        mainApplication.secondaryTaskRunner = Memoizer.lazy(this.notificationProvider);
        mainApplication.adManager = (AdManager) this.adManagerProvider.get();
        mainApplication.dataUtils = (AppConfigManager) this.mediaDownloadProvider.get();
    }

    /**
     * The application given to the constructor, used directly as context by
     * createDownloadListInjector, createWorkerFactory and inject.
     */
    public final MainApplication application;
    public final FactoryProvider mainActivityInjectorFactory;
    public final FactoryProvider autoDownloadServiceInjectorFactory;
    public final InstanceHolder appContextHolder;
    public final ValueProvider appAssetsProvider;
    public final ValueProvider dataStoreProvider;
    public final DependencyFactory rewardManagerDelegate;
    public final ValueProvider apiServiceProvider;
    public final ValueProvider networkDataProvider;
    public final ValueProvider sessionProvider;
    public final ValueProvider userProvider;
    public final ValueProvider settingsProvider;
    public final ValueProvider billingProvider;
    public final ValueProvider adProvider;
    public final ValueProvider adManagerProvider;
    public final ValueProvider navigationProvider;
    /**
     * Not memoized. It is passed to the reward repository, to DownloadInputController as
     * downloaderProvider, and to DownloadListFragment as analyticsManager.
     */
    public final ContextFactory downloadRepositoryProvider;
    public final ValueProvider databaseProvider;
    public final ValueProvider fileSystemProvider;
    public final ValueProvider jsonConverterProvider;
    public final ValueProvider clockProvider;
    public final ValueProvider workerFactoryProvider;
    public final LinkedFactory workManagerProvider;
    /**
     * WebSignInFragment casts this provider's value to SharedPreferences. The same provider also
     * reaches DownloadListFragment, DownloadInputController, MainApplication and each
     * SessionRequest's UtilsProvider.
     */
    public final ValueProvider notificationProvider;
    public final ValueProvider preferencesProvider;
    public final ValueProvider mediaDownloadProvider;
    public final RewardProvider reportTrackerProvider;
    public final ValueProvider reportFactoryProvider;
    public final ValueProvider uploadProvider;
    public final ValueProvider playerProvider;
    public final ValueProvider eventProvider;
    public final ValueProvider uuidProvider;
    public final ValueProvider fileStoreProvider;
    public final ValueProvider cacheProvider;
    public final ValueProvider settingsRepositoryProvider;
    public final ValueProvider mediaControllerProvider;
    public final ValueProvider utilsProvider2;
    public final ValueProvider utilsProvider3;
    public final ValueProvider directoryProvider;
    public final ValueProvider cacheStoreProvider;
    public final ValueProvider configManagerProvider;
    public final DownloadInteractor downloadInteractorProvider;
    public final MultiFactory downloadListViewModelProvider;
    public final RewardProvider rewardProfileViewModelProvider;
    /**
     * Holds the map from view model class to provider that is built at the end of the constructor.
     */
    public final InstanceHolder viewModelProviders;
    public final ValueProvider viewModelFactoryProvider;
    public final ValueProvider analyticsManagerProvider;
}
