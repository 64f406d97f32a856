/*
 * Builds CheckinViewModel instances for Dagger from six providers covering repository, photo,
 * beacon-scanning, chirp audio and DAO dependencies. The constructor only stores the providers.
 * get() reads each one on every call and hands the values to newInstance(), which calls the view
 * model constructor directly. create() wraps the constructor, and newInstance() lets callers that
 * already hold all six dependencies bypass the providers.
 */
package cn.valviren.qiandaotong.feature.checkin;

import cn.valviren.qiandaotong.core.audio.ChirpDetector;
import cn.valviren.qiandaotong.core.audio.ChirpTransmitter;
import cn.valviren.qiandaotong.core.ble.BeaconScanner;
import cn.valviren.qiandaotong.core.camera.data.PhotoRepository;
import cn.valviren.qiandaotong.core.database.dao.CheckinActivityDao;
import cn.valviren.qiandaotong.feature.checkin.data.CheckinRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CheckinViewModel_Factory implements Factory<CheckinViewModel> {
  private final Provider<CheckinRepository> repositoryProvider;

  private final Provider<PhotoRepository> photoRepositoryProvider;

  private final Provider<BeaconScanner> beaconScannerProvider;

  private final Provider<ChirpDetector> chirpDetectorProvider;

  private final Provider<ChirpTransmitter> chirpTransmitterProvider;

  private final Provider<CheckinActivityDao> activityDaoProvider;

  // Storing providers instead of values means nothing, including the scanner, detector or
  // transmitter, is obtained until get() runs.
  public CheckinViewModel_Factory(Provider<CheckinRepository> repositoryProvider,
      Provider<PhotoRepository> photoRepositoryProvider,
      Provider<BeaconScanner> beaconScannerProvider, Provider<ChirpDetector> chirpDetectorProvider,
      Provider<ChirpTransmitter> chirpTransmitterProvider,
      Provider<CheckinActivityDao> activityDaoProvider) {
    this.repositoryProvider = repositoryProvider;
    this.photoRepositoryProvider = photoRepositoryProvider;
    this.beaconScannerProvider = beaconScannerProvider;
    this.chirpDetectorProvider = chirpDetectorProvider;
    this.chirpTransmitterProvider = chirpTransmitterProvider;
    this.activityDaoProvider = activityDaoProvider;
  }

  @Override
  public CheckinViewModel get() {
    // All six providers are read on each call in a fixed order, and nothing is cached here. Two
    // view models share a scanner, detector or other dependency only if its provider returns the
    // same object.
    return newInstance(repositoryProvider.get(), photoRepositoryProvider.get(), beaconScannerProvider.get(), chirpDetectorProvider.get(), chirpTransmitterProvider.get(), activityDaoProvider.get());
  }

  public static CheckinViewModel_Factory create(Provider<CheckinRepository> repositoryProvider,
      Provider<PhotoRepository> photoRepositoryProvider,
      Provider<BeaconScanner> beaconScannerProvider, Provider<ChirpDetector> chirpDetectorProvider,
      Provider<ChirpTransmitter> chirpTransmitterProvider,
      Provider<CheckinActivityDao> activityDaoProvider) {
    return new CheckinViewModel_Factory(repositoryProvider, photoRepositoryProvider, beaconScannerProvider, chirpDetectorProvider, chirpTransmitterProvider, activityDaoProvider);
  }

  // Arguments are passed by position, but all six parameter types differ, so a wrong order here
  // fails to compile instead of injecting the wrong dependency.
  public static CheckinViewModel newInstance(CheckinRepository repository,
      PhotoRepository photoRepository, BeaconScanner beaconScanner, ChirpDetector chirpDetector,
      ChirpTransmitter chirpTransmitter, CheckinActivityDao activityDao) {
    return new CheckinViewModel(repository, photoRepository, beaconScanner, chirpDetector, chirpTransmitter, activityDao);
  }
}
