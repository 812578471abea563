/*
 * Compares an optional remote version with the installed one, using a fixed constant when the
 * remote value is null. Only when it is newer does it ask the configuration listener to fetch each
 * file type, named as name.version.passiosecure2.
 */
package ai.jalbevan.passiosdk

import android.content.Context

internal class ModelUpdateCallback(
	private val version: Int,
	private val fileTypes: List<ModelFileType>,
	private val updater: ModelConfigurator,
	private val context: Context
) : (Int?) -> Unit{
	
	override fun invoke(body: Int?) {
		val newVersion = body ?: 20240207


		if (newVersion > version) {
			val names = fileTypes.map { "${it.name}.$newVersion.passiosecure2" }

			ModelConfigurator.getConfigurationListener(updater).fetchRemoteConfig(context, newVersion, names)
		}
	}

}
