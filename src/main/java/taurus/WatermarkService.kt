/*
 * The watermark service is the host's security UI service: DingHostService.showView draws the
 * watermark for a business over a view (SecurityFacade registers it with ServiceLocator2).
 */
package taurus

typealias WatermarkService = DingHostService
