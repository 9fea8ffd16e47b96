// Stand-in backend: the list of endpoint areas. A new area is a class with a static register() that calls
// BackendServer.route(path, handler) for each of its paths, and one line here.
package backend;

final class Areas {
	private Areas() {
	}

	static void registerAll() {
		UserApi.register();
		ContentApi.register();
		Payments.register();
		OilApi.register();
		WalletApi.register();
		SignApi.register();
		LicenseApi.register();
		CarApi.register();
		WashApi.register();
		MerchantApi.register();
	}
}
