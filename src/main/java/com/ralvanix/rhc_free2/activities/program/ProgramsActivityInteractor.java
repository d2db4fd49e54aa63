/*
 * Declares program data access: an asynchronous remote fetch and save reported through callbacks,
 * plus a synchronous local read that may throw IOException.
 */
package com.ralvanix.rhc_free2.activities.program;

import com.ralvanix.rhc_free2.pojos.program.ProgramsTransporter;

import java.io.IOException;

interface ProgramsActivityInteractor {
    void fetchAllPrograms(ProgramsActivityInteractorIMP.CallbackGetAllPrograms callback);

    void saveAllPrograms(ProgramsTransporter transporter, ProgramsActivityInteractorIMP.CallbackSavePrograms callback);

    ProgramsTransporter loadLocalPrograms() throws IOException;
}
